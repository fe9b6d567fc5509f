/*
 * Lets the user look up parts by a key, either typed or filled in from a scan, shows the matching
 * records in a list, and opens a detail screen for a tapped row. The search button checks the key,
 * resets the paging fields and calls RequestComponentData, which posts the key and offset to the
 * server. A response with flag "0" reaches SetListViewAdapter, which replaces the shared items
 * list that the inner adapter reads for every row. A scan only fills the key field through
 * onActivityResult, so a search still needs a button press.
 */
package com.example.elecarsandroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.util.Tools;
import com.ralrabex.common.view.CustomProgressDialog;
import com.ralrabex.http.requesthandler.HttpRequestHandlerPost;
import com.ralrabex.http.responsehandler.ResponseResultHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配件列表
 */
@SuppressLint("SimpleDateFormat") public class ComponentListActivity extends BaseActivity{
	private Button componnet_search_btn ;
	/**
	 * Like list_item_tv2 and list_item_tv3, this is re-pointed at the current row's views on each
	 * getView call rather than fixed to one view.
	 */
	private TextView list_item_tv1  ;
	private TextView list_item_tv2  ;
	private Resources re  = null ;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd") ;
	private CustomProgressDialog dialog = null ;
	private ListView componentList  = null ;
	private ComponentListAdapter adapter = null ;
	private LinearLayout component_title_linear = null ;
	private EditText componnet_key_et = null ;
	private Button component_saoma_btn = null ;
	private TextView list_item_tv3 = null ;
	/**
	 * Backing data for ComponentListAdapter. Each element is one result object read for partId,
	 * cTime and rTime, and the whole list is replaced on every successful response.
	 */
	private List<JSONObject> items  = new ArrayList<JSONObject>() ;
	/**
	 * Scratch holder that getView reassigns for each row it binds; it carries no meaning between
	 * calls.
	 */
	private JSONObject json =null ;
	/**
	 * Starts at -1 and is set to 0 by the first search. At -1, or during a search, the request
	 * shows a progress dialog; at 0, a finished load scrolls the list back to the top.
	 */
	private int refreshType = -1 ;
	/**
	 * Offset sent as nowSize with each request. Every search resets it to 0, so the first page is
	 * requested.
	 */
	private int nowSize = 0 ;
	/**
	 * Set by the search button and cleared by RequestComponentData once it has shown the progress
	 * dialog.
	 */
	private boolean isSearch = false ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.component_salect_list);
		re = getResources() ;
		componentList = (ListView)findViewById(R.id.componentList) ;
		component_title_linear = (LinearLayout)findViewById(R.id.component_title_linear) ;
		componnet_key_et = (EditText)findViewById(R.id.componnet_key_et) ;
		componnet_search_btn= (Button)findViewById(R.id.componnet_search_btn) ;
		component_saoma_btn = (Button)findViewById(R.id.component_saoma_btn) ;
		adapter = new ComponentListAdapter(this) ;
		componentList.setAdapter(adapter) ;
		componentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a network the tap is ignored. With one, a partId that fails to read is
				// only logged, and the detail screen still opens without that extra.
				if(Tools.isNetwork(ComponentListActivity.this)){
					
					Intent  detailIntent = new Intent(ComponentListActivity.this , ComponentDetailActivity.class) ; 
					try {
						detailIntent.putExtra("partId",items.get(position).getString("partId")) ;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(detailIntent) ;
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out) ;
				}
			}
			
		}) ;
		componnet_search_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A blank or whitespace-only key shows a hint and sends nothing.
				if(componnet_key_et.getText().toString().trim().length()==0){
					Tools.showToast(ComponentListActivity.this, re.getString(R.string.component_search_hint)) ;
				}else{
					isSearch = true ;
					refreshType = 0 ;
					nowSize = 0 ;
					RequestComponentData() ;
				}
			}
		}) ;
		component_saoma_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent  openCameraIntent = new Intent(ComponentListActivity.this,   
        		CaptureActivity.class); 
        // Request code 0. onActivityResult checks only the result code, not this request code.
        startActivityForResult(openCameraIntent, 0); 
			}
		}) ;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    //扫描结果回调
	    if (resultCode == RESULT_OK) { //RESULT_OK = -1
	        Bundle bundle = data.getExtras();
	        // The scanner returns its text under "result". It only fills the key field; the user
	        // must still press search.
	        String scanResult = bundle.getString("result");
	        //将扫描出的信息显示出来
	        componnet_key_et.setText(scanResult) ;
	    }
	}
	public void RequestComponentData(){
		// With no network the method returns before creating any dialog or request, so nothing on
		// screen changes.
		if(!Tools.isNetwork(this)){
			return  ;
		}else{
			if(refreshType==-1||isSearch){
				dialog = Tools.cereateProgressDialog(this, re.getString(R.string.component_request_title) , 1 ) ;
				dialog.show() ;
				isSearch = false ;
			}
		}
		JSONObject componentListJson = new JSONObject() ;
		try {
			// The key goes as partId and the paging offset as nowSize. A failing put is only
			// logged, and the request is still sent.
			componentListJson.put("partId", componnet_key_et.getText().toString() ) ;
			componentListJson.put("nowSize", nowSize) ;
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		HttpRequestHandlerPost  post = new HttpRequestHandlerPost() ;
		post.post(Tools.getURL2(componentListJson, "repair/list.do"), new ResponseResultHandler<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// dialog stays null until a dialog is first shown, hence the check in both
				// callbacks.
				if(dialog!=null){
					dialog.cancel() ;
				}
				try {
					JSONObject  resultJson  = new JSONObject(t) ;
					// Only flag "0" counts as success. Any other flag, or a body that is not JSON
					// or lacks flag or results, shows the same request-error toast.
					if(resultJson.getString("flag").equals("0")){
						SetListViewAdapter(resultJson.getJSONArray("results")) ;
					}else{
						Tools.showToast(ComponentListActivity.this, re.getString(R.string.request_error_title)) ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Tools.showToast(ComponentListActivity.this, re.getString(R.string.request_error_title)) ;
				}
				
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				if(dialog!=null){
					dialog.cancel() ;
				}
				Tools.showToast(ComponentListActivity.this , re.getString(R.string.request_error_title)) ;
			}
			
		});
	}
	public void SetListViewAdapter(JSONArray jsonArray){
		// The list is replaced, not appended to, so each response shows only its own page.
		items.clear() ; 
		for(int i =0; i<jsonArray.length(); i++){
			try {
				// An element that is not an object is logged and skipped, so the list can end up
				// shorter than the array.
				items.add(items.size(), jsonArray.getJSONObject(i)) ;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		adapter.notifyDataSetChanged() ;
		if(items.size()==0){
			Tools.showToast(ComponentListActivity.this, re.getString(R.string.component_request_null_ts)) ;
		}
		// After a search refreshType is 0, so the list jumps back to its first row instead of
		// keeping the old scroll position.
		if(refreshType==0){
			componentList.requestFocusFromTouch() ;
			componentList.setSelection(0) ;
		}
	}
	
	class  ComponentListAdapter extends BaseAdapter{
		private Context mContext = null ;
		private LayoutInflater inflater = null ;
		public  ComponentListAdapter(Context context){
			this.mContext= context ;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		}
		@Override
		public int getCount() {
			// The row count follows the shared items list, so the notifyDataSetChanged call in
			// SetListViewAdapter is what refreshes the list.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if(view==null){
				// A recycled row view is reused; only a fresh one is inflated.
				view = inflater.inflate(R.layout.repair_list_item, null) ;
			}
			list_item_tv1 =(TextView)view.findViewById(R.id.list_item_tv1) ;
			list_item_tv2 =(TextView)view.findViewById(R.id.list_item_tv2) ;
			list_item_tv3 =(TextView)view.findViewById(R.id.list_item_tv3) ;
			// Cleared first, so a field this entry lacks does not keep a recycled row's text.
			list_item_tv1.setText("") ;
			list_item_tv2.setText("") ;
			list_item_tv3.setText("") ;
			try {
				json = items.get(position) ;
				list_item_tv1.setText(json.getString("partId")) ;
				// cTime and rTime are read as strings of epoch milliseconds and shown as
				// yyyy-MM-dd in the device time zone. A missing key throws JSONException. That
				// fields and the ones after it stay blank, while earlier fields keep their text.
				list_item_tv2.setText(sdf.format(new Date(Long.parseLong(json.getString("cTime"))))) ;
				list_item_tv3.setText(sdf.format(new Date(Long.parseLong(json.getString("rTime"))))) ;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
		
	}
}
