/*
 * Shows one vehicle's owner, its vehicle data, and up to eight dated entries (the vehicle itself
 * plus parts A to G), loaded from the server for the carId and ccDevId passed in the launch
 * intent. onCreate binds the views and registers this activity as click listener for the part
 * rows, the back button and the phone field, then calls RequestGoodsCartDetail. That request's
 * success callback stores the whole response in detailJson and passes its car object to
 * SetCarInfo. A tap on a part row reads that row's part ID back out of detailJson and opens
 * ComponentDetailActivity. The back button, the back key and a finished slide gesture all leave
 * through ExitActivity.
 */
package com.example.elecarsandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrabex.common.util.Tools;
import com.ralrabex.common.view.CustomProgressDialog;
import com.ralrabex.common.view.SildingRelativeLayout;
import com.ralrabex.http.requesthandler.HttpRequestHandlerPost;
import com.ralrabex.http.responsehandler.ResponseResultHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat") public class GoodsCarDetailActivity  extends Activity implements View.OnClickListener{
	public static GoodsCarDetailActivity instance = null ;
	private SildingRelativeLayout goods_silding_relative = null ;	
	private ScrollView goods_car_scroll = null ;
	private Resources re = null ;
	
	private Button detail_back_btn = null ;
	private TextView detail_carMobile_tv = null ;
	private TextView detail_carNum_tv = null ;
	private TextView detail_carType_tv = null ;
	private TextView detail_carColor_tv = null ;
	private TextView detail_carModel_tv = null ;
	private TextView detail_carName_tv = null ;
	private TextView detail_carDddress_tv = null ;
	private TextView car_num_tv = null ;
	private TextView car_date_tv = null ;
	private TextView partA_num_tv = null ;
	private TextView partA_date_tv = null ;
	private TextView partB_num_tv = null ;
	private TextView partB_date_tv = null ;
	private TextView partC_num_tv = null ;
	private TextView partC_date_tv = null ;
	private TextView partD_num_tv = null ;
	private TextView partD_date_tv = null ;
	private TextView partE_num_tv = null ;
	private TextView partE_date_tv = null ;
	private TextView partF_num_tv = null ;
	private TextView partF_date_tv = null ;
	private TextView partG_num_tv = null ;
	private TextView partG_date_tv = null ;
	private LinearLayout  detail_other2_linear = null ;
	private LinearLayout detail_dj_linear ;
	private LinearLayout detail_cj_linear ;
	private LinearLayout detail_dc_linear ;
	private LinearLayout detail_kzq_linear ;
	private LinearLayout detail_cdq_linear ;
	private LinearLayout detail_other1_linear; 
	/**
	 * One formatter serves every date field on the screen, all in yyyy-MM-dd.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd") ;
	private CustomProgressDialog dialog = null ;
	/**
	 * Both IDs start empty and are overwritten in onCreate from the intent extras.
	 */
	private String carId  = "" ;
	private String ccDevId = "" ;
	/**
	 * Empty until the detail response arrives. The part-row clicks read "car" from it, so a click
	 * before that finds no "car" and opens nothing.
	 */
	private JSONObject detailJson = new JSONObject() ;
	
	/**
	 * Row and divider for the vehicle entry, hidden together when carType is empty.
	 */
	private LinearLayout detail_carNum_linear ;
	private View detail_carNum_line ;
	/**
	 * Dividers below the rows for parts C to F, each hidden together with its row.
	 */
	private View detail_dc_line ;
	private View detail_kzq_line ;
	private View detail_cdq_line ;
	private View detail_other1_line ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since a window feature cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_car_detail);
		re = getResources() ;
		// getStringExtra gives null when the extra is absent. Both values are sent unchanged in
		// the detail request.
		carId = getIntent().getStringExtra("carId") ;
		ccDevId = getIntent().getStringExtra("ccDevId") ;
		goods_silding_relative = (SildingRelativeLayout)findViewById(R.id.goods_silding_relative) ;
		goods_car_scroll = (ScrollView)findViewById(R.id.goods_car_scroll) ;
		detail_carNum_linear = (LinearLayout)findViewById(R.id.detail_carNum_linear) ;
		detail_dj_linear = (LinearLayout)findViewById(R.id.detail_dj_linear) ;
		detail_cj_linear = (LinearLayout)findViewById(R.id.detail_cj_linear) ;
		detail_dc_linear = (LinearLayout)findViewById(R.id.detail_dc_linear) ;
		detail_kzq_linear = (LinearLayout)findViewById(R.id.detail_kzq_linear) ;
		detail_cdq_linear = (LinearLayout)findViewById(R.id.detail_cdq_linear) ;
		detail_other1_linear = (LinearLayout)findViewById(R.id.detail_other1_linear) ;
		detail_other2_linear = (LinearLayout)findViewById(R.id.detail_other2_linear) ;
		
		// A completed slide gesture closes the screen the same way the back button does.
		goods_silding_relative.setOnSildingFinishListener(new SildingRelativeLayout.OnSildingFinishListener() {
			
			@Override
			public void onSildingFinish() {
				ExitActivity() ;
			}
		}) ;
		goods_silding_relative.setTouchView(detail_dj_linear) ;
		goods_silding_relative.setTouchView(detail_cj_linear) ;
		goods_silding_relative.setTouchView(detail_dc_linear) ;
		goods_silding_relative.setTouchView(detail_kzq_linear) ;
		goods_silding_relative.setTouchView(detail_cdq_linear) ;
		goods_silding_relative.setTouchView(detail_other1_linear) ;
		goods_silding_relative.setTouchView(detail_other2_linear) ;
		goods_silding_relative.setTouchView(goods_car_scroll) ;
		
		// Rows map to parts in onClick as follows: dj to partA, cj to partB, dc to partC, kzq to
		// partD, cdq to partE, other1 to partF, other2 to partG. SetCarInfo fills the same rows
		// from the same keys.
		detail_dj_linear.setOnClickListener(this) ;
		detail_cj_linear.setOnClickListener(this) ;
		detail_dc_linear.setOnClickListener(this) ;
		detail_kzq_linear.setOnClickListener(this) ;
		detail_cdq_linear.setOnClickListener(this) ;
		detail_other1_linear.setOnClickListener(this) ;
		detail_other2_linear.setOnClickListener(this) ;
		detail_carNum_line = findViewById(R.id.detail_carNum_line) ;
		detail_dc_line = findViewById(R.id.detail_dc_line) ;
		detail_kzq_line = findViewById(R.id.detail_kzq_line) ;
		detail_cdq_line = findViewById(R.id.detail_cdq_line) ;
		detail_other1_line = findViewById(R.id.detail_other1_line) ;
		detail_back_btn = (Button)findViewById(R.id.detail_back_btn) ;
		detail_carMobile_tv = (TextView)findViewById(R.id.detail_carMobile_tv) ;
		detail_carNum_tv = (TextView)findViewById(R.id.detail_carNum_tv) ;
		detail_carType_tv = (TextView)findViewById(R.id.detail_carType_tv) ;
		detail_carColor_tv = (TextView)findViewById(R.id.detail_carColor_tv) ;
		detail_carModel_tv = (TextView)findViewById(R.id.detail_carModel_tv) ;
		detail_carName_tv = (TextView)findViewById(R.id.detail_carName_tv) ;
		detail_carDddress_tv = (TextView)findViewById(R.id.detail_carDddress_tv) ;
		car_num_tv = (TextView)findViewById(R.id.car_num_tv) ;
		car_date_tv = (TextView)findViewById(R.id.car_date_tv) ;
		partA_num_tv = (TextView)findViewById(R.id.partA_num_tv) ;
		partA_date_tv = (TextView)findViewById(R.id.partA_date_tv) ;
		partB_num_tv = (TextView)findViewById(R.id.partB_num_tv) ;
		partB_date_tv = (TextView)findViewById(R.id.partB_date_tv) ;
		partC_num_tv = (TextView)findViewById(R.id.partC_num_tv) ;
		partC_date_tv = (TextView)findViewById(R.id.partC_date_tv) ;
		partD_num_tv = (TextView)findViewById(R.id.partD_num_tv) ;
		partD_date_tv = (TextView)findViewById(R.id.partD_date_tv) ;
		partE_num_tv = (TextView)findViewById(R.id.partE_num_tv) ;
		partE_date_tv = (TextView)findViewById(R.id.partE_date_tv) ;
		partF_num_tv = (TextView)findViewById(R.id.partF_num_tv) ;
		partF_date_tv = (TextView)findViewById(R.id.partF_date_tv) ;
		partG_num_tv = (TextView)findViewById(R.id.partG_num_tv) ;
		partG_date_tv = (TextView)findViewById(R.id.partG_date_tv) ;
		detail_back_btn.setOnClickListener(this) ;
		detail_carMobile_tv.setOnClickListener(this) ;
		RequestGoodsCartDetail() ;
	}
	
	
	@Override
	public void onClick(View v) {
		// Only the ids registered in onCreate reach this switch; any other id falls through with
		// no action.
		switch(v.getId()){
			case R.id.detail_back_btn:
				ExitActivity() ;
			break ;
			case R.id.detail_carMobile_tv:
				// Dials whatever text the phone field shows at tap time.
				Tools.dial(this, detail_carMobile_tv.getText().toString()) ;
			break ;
			case R.id.detail_dj_linear:
				try {
					// A missing "car" object or part key throws JSONException, which is only
					// logged, so the tap opens nothing.
					ToComponentDetail(detailJson.getJSONObject("car").getString("partA")) ;
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			break ;
			case R.id.detail_cj_linear:
				try {
					ToComponentDetail(detailJson.getJSONObject("car").getString("partB")) ;
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			break ;
			case R.id.detail_dc_linear:
				try {
					ToComponentDetail(detailJson.getJSONObject("car").getString("partC")) ;
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			break ;
			case R.id.detail_kzq_linear:
				try {
					ToComponentDetail(detailJson.getJSONObject("car").getString("partD")) ;
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			break ;
			case R.id.detail_cdq_linear:
				try {
					ToComponentDetail(detailJson.getJSONObject("car").getString("partE")) ;
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			break ;
			case R.id.detail_other1_linear:
				try {
					ToComponentDetail(detailJson.getJSONObject("car").getString("partF")) ;
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			break ;
			case R.id.detail_other2_linear:
				try {
					ToComponentDetail(detailJson.getJSONObject("car").getString("partG")) ;
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			break ;
		}
	}
	/**
	 * Opens the part detail screen for one part ID, in the same way ComponentListActivity does for
	 * a list row, with the same slide-in animation.
	 */
	public void  ToComponentDetail(String partId){
		Intent  detailIntent = new Intent(GoodsCarDetailActivity.this , ComponentDetailActivity.class) ; 
		detailIntent.putExtra("partId",partId) ;
		startActivity(detailIntent) ;
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out) ;
	}
	public void RequestGoodsCartDetail(){
		// With no network nothing is requested and no dialog appears, so the screen keeps the
		// layout's own text.
		if(!Tools.isNetwork(this)){
			return ;
		}else{
			dialog = Tools.cereateProgressDialog(this, re.getString(R.string.cart_detail_request_title) ,1 )  ;
			dialog.show() ;
		}
		JSONObject  detailRequestJson = new JSONObject() ;
		try {
			detailRequestJson.put("carId", carId) ;
			detailRequestJson.put("ccDevId", ccDevId) ;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpRequestHandlerPost  post = new HttpRequestHandlerPost() ;
		// The parts list builds its URL with Tools.getURL2; this request uses Tools.getURL.
		post.post(Tools.getURL(detailRequestJson, "devManage_newDetail.do"), new ResponseResultHandler<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if(dialog!=null){
					dialog.cancel() ;
				}
				try {
					// Stored before the flag is checked, so row taps read "car" from whatever
					// parsed response arrived. A body that fails to parse leaves the previous
					// detailJson in place.
					detailJson = new JSONObject(t) ;
					if(detailJson.getString("flag").equals("0")){
						SetCarInfo(detailJson.getJSONObject("car")) ;
					}else{
						Tools.showToast(GoodsCarDetailActivity.this, re.getString(R.string.request_error_title)) ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Tools.showToast(GoodsCarDetailActivity.this, re.getString(R.string.request_error_title)) ;
				}
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				if(dialog!=null){
					dialog.cancel() ;
				}
				Tools.showToast(GoodsCarDetailActivity.this, re.getString(R.string.request_error_title)) ;
			}
			
		});
	}
	/**
	 * Fills the screen from the car object. Rows for parts A and B are always shown. The vehicle
	 * row and the rows for parts C to G are hidden, with their dividers, when their ID string is
	 * empty. Each date key holds epoch milliseconds as a string, shown as yyyy-MM-dd.
	 */
	public void SetCarInfo(JSONObject  carJson){
		// All reads share one try block, so the first missing key stops the method. Views after it
		// keep their layout text, and the conditional rows stay visible. For example, a car object
		// without partBB still shows the partB ID but leaves that date, the vehicle row and parts
		// C to G untouched.
		try {
			detail_carMobile_tv.setText(carJson.getString("userMobile")) ;
			detail_carName_tv.setText(carJson.getString("userName")) ;
			detail_carDddress_tv.setText(carJson.getString("userAddress")) ;
			detail_carNum_tv.setText(carJson.getString("carNum")) ;
			detail_carType_tv.setText(carJson.getString("brand")) ;
			detail_carColor_tv.setText(carJson.getString("carColor")) ;
			detail_carModel_tv.setText(carJson.getString("carModel")) ;
			partA_num_tv.setText(carJson.getString("partA")) ;
			partA_date_tv.setText(sdf.format(new Date(Long.parseLong(carJson.getString("partAA"))))) ;
			partB_num_tv.setText(carJson.getString("partB")) ;
			partB_date_tv.setText(sdf.format(new Date(Long.parseLong(carJson.getString("partBB"))))) ;
			// The vehicle entry uses carType as its ID and limitTime as its date, in the same
			// show-or-hide pattern as the parts below.
			if(carJson.getString("carType").length()>0){
				car_num_tv.setText(carJson.getString("carType")) ;
				car_date_tv.setText(sdf.format(new Date(Long.parseLong(carJson.getString("limitTime"))))) ;
			}else{
				detail_carNum_linear.setVisibility(View.GONE) ;
				detail_carNum_line.setVisibility(View.GONE) ;
			}
			if(carJson.getString("partC").length()>0){
				partC_num_tv.setText(carJson.getString("partC")) ;
				partC_date_tv.setText(sdf.format(new Date(Long.parseLong(carJson.getString("partCC"))))) ;
			}else{
				detail_dc_linear.setVisibility(View.GONE) ;
				detail_dc_line.setVisibility(View.GONE) ;
			}
			if(carJson.getString("partD").length()>0){
				partD_num_tv.setText(carJson.getString("partD")) ;
				partD_date_tv.setText(sdf.format(new Date(Long.parseLong(carJson.getString("partDD"))))) ;
			}else{
				detail_kzq_linear.setVisibility(View.GONE) ;
				detail_kzq_line.setVisibility(View.GONE) ;
			}
			if(carJson.getString("partE").length()>0){
				partE_num_tv.setText(carJson.getString("partE")) ;
				partE_date_tv.setText(sdf.format(new Date(Long.parseLong(carJson.getString("partEE"))))) ;
			}else{
				detail_cdq_linear.setVisibility(View.GONE) ;
				detail_cdq_line.setVisibility(View.GONE) ;
			}
			if(carJson.getString("partF").length()>0){
				partF_num_tv.setText(carJson.getString("partF")) ;
				partF_date_tv.setText(sdf.format(new Date(Long.parseLong(carJson.getString("partFF"))))) ;
			}else{
				detail_other1_linear.setVisibility(View.GONE) ;
				detail_other1_line.setVisibility(View.GONE) ;
			}
			if(carJson.getString("partG").length()>0){
				partG_num_tv.setText(carJson.getString("partG")) ;
				partG_date_tv.setText(sdf.format(new Date(Long.parseLong(carJson.getString("partGG"))))) ;
			}else{
				// Part G has no divider line, so only its row is hidden.
				detail_other2_linear.setVisibility(View.GONE) ;
			}
		} catch (JSONException e) {	
			e.printStackTrace();
		}
	}
	/**
	 * The slide-out animation is set right after finish so that it applies to this closing
	 * transition.
	 */
	public void ExitActivity(){
		finish() ;
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out) ;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key closes through ExitActivity to get the slide animation, and the event is
		// still passed on to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			ExitActivity() ;
		}
		return super.onKeyUp(keyCode, event);
	}

	
}
