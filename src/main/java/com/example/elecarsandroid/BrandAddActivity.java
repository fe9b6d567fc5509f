/*
 * One form screen adds or edits a brand, model or color, chosen by the "addType" intent extra.
 * "0", "1" and "2" are add modes. "3", "4" and any other value are edit modes that prefill from a
 * JSON record passed in "detail". Submit validates the name. If no record was loaded it calls
 * AddTypeDate (attribute/add.do); otherwise SaveTypeDate (attribute/update.do) sends the record's
 * id. On flag "0" the matching manage screen's static instance is told to refresh before this
 * screen closes. Leaving an add form that has typed text asks for confirmation first.
 */
package com.example.elecarsandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.util.Tools;
import com.ralrabex.common.view.CustomProgressDialog;
import com.ralrabex.common.view.SildingRelativeLayout;
import com.ralrabex.http.requesthandler.HttpRequestHandlerPost;
import com.ralrabex.http.responsehandler.ResponseResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandAddActivity extends Activity {

	private Resources re = null;
	private CustomProgressDialog dialog = null;
	
	private SildingRelativeLayout brand_silding_relative = null;
	private ScrollView  brand_add_scroll = null;
	private Button add_back_btn;//返回
	private Button add_submit_btn = null;
	private EditText add_name_et;
	private EditText add_remarks_et = null;
	private TextView add_name_tv;
	private TextView add_remarks_tv;
	private TextView top_title_tv = null;
	
	/**
	 * Overwritten in onCreate by the "addType" extra; titles, submit type, refresh target and exit
	 * behaviour are all decided by string comparisons against it.
	 */
	private String addType = "2";
	/**
	 * Set only in edit modes when "detail" parses; its presence, not addType, decides between add
	 * and update on submit.
	 */
	private JSONObject detailJson = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.brand_add);
		re = getResources();
		
		brand_silding_relative = (SildingRelativeLayout) findViewById(R.id.brand_silding_relative);
		brand_add_scroll = (ScrollView) findViewById(R.id.brand_add_scroll);		
		addType = getIntent().getStringExtra("addType");
		
		add_name_et = (EditText) findViewById(R.id.add_name_et);
		add_remarks_et = (EditText) findViewById(R.id.add_remarks_et);
		add_name_tv = (TextView) findViewById(R.id.add_name_tv);
		add_remarks_tv = (TextView) findViewById(R.id.add_remarks_tv);
		
		top_title_tv = (TextView) findViewById(R.id.top_title_tv);
		add_back_btn = (Button) findViewById(R.id.add_back_btn);
		add_submit_btn = (Button) findViewById(R.id.add_submit_btn);
		
		//滑动关闭
		brand_silding_relative.setOnSildingFinishListener(new SildingRelativeLayout.OnSildingFinishListener() {			
			// Sliding closes with a plain finish, so it skips ExitActivity's unsaved-input prompt
			// and the left-slide animation.
			@Override
			public void onSildingFinish() {				
				finish();
			}
		});
		brand_silding_relative.setTouchView(brand_add_scroll);
		
		// Mode table: "0" color add, "1" model add, "2" brand add; everything else is an edit
		// mode.
		if(addType.equals("0")){
			top_title_tv.setText(re.getString(R.string.color_add_title));
			add_name_tv.setText(re.getString(R.string.color_add_name_title));
			add_remarks_tv.setText(re.getString(R.string.color_add_remarks_title));
		}else if(addType.equals("1")){
			top_title_tv.setText(re.getString(R.string.model_add_title));
			add_name_tv.setText(re.getString(R.string.model_add_name_title));
			add_remarks_tv.setText(re.getString(R.string.model_add_remarks_title));
		}else if(addType.equals("2")){
			top_title_tv.setText(re.getString(R.string.brand_add_title));
		}else{
			try {
				// If "detail" does not parse, detailJson stays null and the fields stay empty, so
				// a later submit takes the add path; if only a key is missing, detailJson is set
				// but the remaining fields and the title are skipped.
				detailJson = new JSONObject(getIntent().getStringExtra("detail"));
				add_name_et.setText(detailJson.getString("name"));
				add_remarks_et.setText(detailJson.getString("shortDesc"));
				if(addType.equals("3")){
					top_title_tv.setText(re.getString(R.string.brand_detail_title));
				}else if(addType.equals("4")){
					top_title_tv.setText(re.getString(R.string.model_detail_title));
					add_name_tv.setText(re.getString(R.string.model_add_name_title));
					add_remarks_tv.setText(re.getString(R.string.model_add_remarks_title));
				}else{
					top_title_tv.setText(re.getString(R.string.color_detail_title));
					add_name_tv.setText(re.getString(R.string.color_add_name_title));
					add_remarks_tv.setText(re.getString(R.string.color_add_remarks_title));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		//监听器事件
		add_submit_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Validation comes first; no request is sent unless the name passes.
				if(VerificationData()){
					if(detailJson == null){
						AddTypeDate();
					}else{
						SaveTypeDate();
					}
				}
            }
        });

		add_back_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

                ExitActivity();
            }
		});
	}	

	/**
	 * Sends userId, name, shortDesc and the addType string itself as "type" ("0", "1" or "2").
	 */
	public void AddTypeDate(){
		if(Tools.isNetwork(this)){
			dialog = Tools.cereateProgressDialog(this,re.getString(R.string.guarantee_request_save_title), 1);
			dialog.show();
			
			JSONObject typeAddJson = new JSONObject();
			try {
				typeAddJson.put("userId", RalrabexApplication.gAppContext.userId);
				typeAddJson.put("name", add_name_et.getText().toString());
				typeAddJson.put("shortDesc", add_remarks_et.getText().toString());
				typeAddJson.put("type", addType);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
	        post.post(Tools.getURL2(typeAddJson,"attribute/add.do"),new ResponseResultHandler<String>() {  
	            @Override  
	            public void onSuccess(String t) {
	            	super.onSuccess(t);
	            	if(dialog!= null){dialog.cancel();}
	            	try {
						JSONObject resultJson = new JSONObject(t);
						String resultCord = resultJson.getString("flag");
						// Reply codes: "0" is success, "1" shows the manage_save_repeat_ts
						// message, anything else shows the failure toast.
						if(resultCord.equals("0")){
							Tools.showToast(BrandAddActivity.this,re.getString(R.string.personal_save_success_title));
							// Refreshes only the manage screen matching the type, and only if its
							// static instance exists.
							if(BrandManageActivity.instance != null && addType.equals("2")){
								BrandManageActivity.instance.RefreshBrandData(false);
							}else if(ModelManageActivity.instance != null && addType.equals("1")){
								ModelManageActivity.instance.RefreshModelData(false);
							}else if(ColorManageActivity.instance != null && addType.equals("0")){
								ColorManageActivity.instance.RefreshColrData(false);
							}
							// The screen closes only on success; on any failure it stays open with
							// the typed input kept.
							finish();
							overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
						}else{
							if(resultCord.equals("1")){
								Tools.showToast(BrandAddActivity.this,re.getString(R.string.manage_save_repeat_ts));
							}else{
								Tools.showToast(BrandAddActivity.this,re.getString(R.string.personal_save_failure_title));
							}
						}
					} catch (JSONException e) {
						// An unparseable reply is reported with the same failure toast as a server
						// error.
						e.printStackTrace();
						Tools.showToast(BrandAddActivity.this,re.getString(R.string.personal_save_failure_title));
					}
	            }  
	            @Override  
	            public void onFailure(Throwable t, String strMsg) {
	            	super.onFailure(t, strMsg);
	            	if(dialog!= null){dialog.cancel();}
	            	Tools.showToast(BrandAddActivity.this,re.getString(R.string.personal_save_failure_title));
	            }  
	        });	
		}
	}

	/**
	 * Edit modes map to server types as an int: "3" sends 2, "4" sends 1, any other sends 0, e.g.
	 * a model edit sends type 1, the same code a model add sends as "1".
	 */
	public void SaveTypeDate(){
		if(Tools.isNetwork(this)){
			dialog = Tools.cereateProgressDialog(this,re.getString(R.string.guarantee_request_save_title), 1);
			dialog.show();
			
			JSONObject typeSaveJson = new JSONObject();
			try {
				typeSaveJson.put("userId", RalrabexApplication.gAppContext.userId);
				// If detailJson has no "id", the JSONException skips this and every later put, yet
				// the request is still sent.
				typeSaveJson.put("id",detailJson.getString("id"));
				typeSaveJson.put("name", add_name_et.getText().toString());
				typeSaveJson.put("shortDesc", add_remarks_et.getText().toString());

				if(addType.equals("3")){//品牌
					typeSaveJson.put("type", 2);
				}else if(addType.equals("4")){//型号
					typeSaveJson.put("type", 1);
				}else{//颜色
					typeSaveJson.put("type", 0);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
	        post.post(Tools.getURL2(typeSaveJson,"attribute/update.do"),new ResponseResultHandler<String>() {  
	            @Override  
	            public void onSuccess(String t) {
	            	super.onSuccess(t);
	            	if(dialog!= null){dialog.cancel();}
	            	try {
						JSONObject resultJson = new JSONObject(t);
						String resultCord = resultJson.getString("flag");
						if(resultCord.equals("0")){
							Tools.showToast(BrandAddActivity.this,re.getString(R.string.personal_save_success_title));
							// Refresh targets for edits: "3" brand, "4" model, "5" color list.
							if(BrandManageActivity.instance != null && addType.equals("3")){
								BrandManageActivity.instance.RefreshBrandData(false);
							}else if(ModelManageActivity.instance != null && addType.equals("4")){
								ModelManageActivity.instance.RefreshModelData(false);
							}else if(ColorManageActivity.instance != null && addType.equals("5")){
								ColorManageActivity.instance.RefreshColrData(false);
							}
							finish();
							overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
						}else{
							if(resultCord.equals("1")){
								Tools.showToast(BrandAddActivity.this,re.getString(R.string.manage_save_repeat_ts));
							}else{
								Tools.showToast(BrandAddActivity.this,re.getString(R.string.personal_save_failure_title));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Tools.showToast(BrandAddActivity.this,re.getString(R.string.personal_save_failure_title));
					}
	            }  
	            @Override  
	            public void onFailure(Throwable t, String strMsg) {
	            	super.onFailure(t, strMsg);
	            	if(dialog!= null){dialog.cancel();}
	            	Tools.showToast(BrandAddActivity.this,re.getString(R.string.personal_save_failure_title));
	            }  
	        });	
		}
	}
	
	/**
	 * The name must be 1 to 20 characters; e.g. 21 characters shows manage_name_input_ts. Remarks
	 * are not checked and a name of only spaces passes.
	 */
	public boolean VerificationData() {
		if (add_name_et.getText().toString().length() == 0) {
			Tools.showToast(this,re.getString(R.string.guarantee_please_title)+re.getString(R.string.personal_busi_name_ts));
			return false;
		} else if (add_name_et.getText().toString().length() > 20) {
			Tools.showToast(this,re.getString(R.string.manage_name_input_ts));
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * Only add modes with text in either field ask before closing; edit modes and empty add forms
	 * close at once, even if an edit changed the fields.
	 */
	public void ExitActivity(){
		if(addType.equals("0")||addType.equals("1")||addType.equals("2")){
			if(add_name_et.getText().toString().length()>0||add_remarks_et.getText().toString().length()>0){
				AlertDialog.Builder builder = new AlertDialog.Builder(BrandAddActivity.this);
		        builder.setTitle(re.getString(R.string.dialog_title));
		        // Not cancelable, so the user must pick one of the two buttons to leave the
		        // dialog.
		        builder.setCancelable(false);
		        builder.setMessage(re.getString(R.string.send_add_exit_ts));
		        builder.setPositiveButton(re.getString(R.string.dialog_confirm_title),
		                new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int arg1) {
		                // Confirm discards the input and closes with the left-slide animation; the
		                // negative button only dismisses, keeping the form open.
		                dialog.dismiss();
		                finish();
		    			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		            }
		        });
		        builder.setNegativeButton(re.getString(R.string.dialog_cancel_title),
		                new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int arg1) {
		                dialog.dismiss();
		            }
		        });
		        Dialog noticeDialog = builder.create();
		        noticeDialog.show();	
			}else{
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		}else{
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// super.onKeyUp is not called, so back always goes through ExitActivity and its
		// unsaved-input prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitActivity();
		}
		return false;
	}
	
}
