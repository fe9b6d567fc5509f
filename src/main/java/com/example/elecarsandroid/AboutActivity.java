/*
 * Shows the about screen: the app name with the installed version name, three buttons that open
 * AboutWebActivity with different "type" extras, a store-rating link and a manual update check.
 * The update check runs in steps. CheckVersion posts to user_checkVersion.do. On flag "0" it keeps
 * the reply in resultJson and its numeric "version" in serviceCode. isUpdate then compares that
 * with the installed versionCode and passes version, url and name to UpdateManager through its
 * mHashMap before showing its notice dialog. The back button, the back key and the slide gesture
 * all close through ExitActivity.
 */
package com.example.elecarsandroid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrabex.common.util.Tools;
import com.ralrabex.common.view.CustomProgressDialog;
import com.ralrabex.common.view.SildingRelativeLayout;
import com.ralrabex.http.requesthandler.HttpRequestHandlerPost;
import com.ralrabex.http.responsehandler.ResponseResultHandler;
import com.ralrabex.update.UpdateManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends Activity {

	/**
	 * Cached in onCreate so the network callbacks can read strings without looking up resources
	 * again.
	 */
	private Resources re = null;
	/**
	 * Progress dialog of the most recent check; both the success and failure callbacks cancel it.
	 */
	private CustomProgressDialog dialog = null;
	
	private SildingRelativeLayout about_silding_relative = null;
	private LinearLayout  sys_new_linear = null;
	private ScrollView  about_scroll = null;
	private Button sys_product_btn;//产品
	private Button sys_function_btn;//功能
	private Button sys_liebar_btn;//条框
	private Button sys_score_btn;//评分
	private Button about_back_btn;//返回
	private TextView about_name_tv;//名称和版本
	private ImageView new_iv;
	
	/**
	 * Version code parsed from the server's "version" field; stays 0 until a reply with flag "0"
	 * arrives, and isUpdate compares it against the installed code.
	 */
	private int serviceCode = 0;
	private UpdateManager update = null;
	/**
	 * Kept as a field so isUpdate can still read "url" and "name" after CheckVersion parsed the
	 * reply.
	 */
	private JSONObject resultJson = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.about);
		
		re = getResources();
		
		about_silding_relative = (SildingRelativeLayout) findViewById(R.id.about_silding_relative);
		about_scroll = (ScrollView) findViewById(R.id.about_scroll);
		sys_new_linear = (LinearLayout) findViewById(R.id.sys_new_linear);
		about_back_btn = (Button) findViewById(R.id.about_back_btn);
		sys_product_btn = (Button) findViewById(R.id.sys_product_btn);
		sys_function_btn = (Button) findViewById(R.id.sys_function_btn);
		sys_liebar_btn = (Button) findViewById(R.id.sys_liebar_btn);
		sys_score_btn = (Button) findViewById(R.id.sys_score_btn);
		about_name_tv = (TextView) findViewById(R.id.about_name_tv);
		new_iv = (ImageView) findViewById(R.id.new_iv);
		try {
			// Label reads app name, a space, then versionName of the hard-coded package; if that
			// lookup fails the label keeps its layout text.
			about_name_tv.setText(re.getString(R.string.app_name)+" "+getPackageManager().getPackageInfo("com.example.elecarsandroid", 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		//滑动关闭
		about_silding_relative.setOnSildingFinishListener(new SildingRelativeLayout.OnSildingFinishListener() {
			
			@Override
			public void onSildingFinish() {
				ExitActivity();
			}
		});
		// Six views that cover most of the screen are registered with the sliding layout as touch
		// views.
		about_silding_relative.setTouchView(sys_score_btn);
		about_silding_relative.setTouchView(sys_product_btn);
		about_silding_relative.setTouchView(sys_function_btn);
		about_silding_relative.setTouchView(sys_liebar_btn);
		about_silding_relative.setTouchView(sys_new_linear);
		about_silding_relative.setTouchView(about_scroll);
		
		//监听器事件
		sys_new_linear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CheckVersion();
			}
		});
		about_back_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

                ExitActivity();
            }
		});
		sys_product_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                // The three info buttons differ only in the "type" extra ("product", "function",
                // "liebar"); overridePendingTransition right after startActivity applies the
                // right-slide pair to this transition.
                Intent detailIntent = new Intent(AboutActivity.this,AboutWebActivity.class);
                detailIntent.putExtra("type", "product");
                startActivity(detailIntent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
		sys_function_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                Intent detailIntent = new Intent(AboutActivity.this,AboutWebActivity.class);
                detailIntent.putExtra("type", "function");
                startActivity(detailIntent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
		sys_liebar_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                Intent detailIntent = new Intent(AboutActivity.this,AboutWebActivity.class);
                detailIntent.putExtra("type", "liebar");
                startActivity(detailIntent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});

		sys_score_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
                // The market: scheme hands the store page for this package to whichever app
                // handles it. NEW_TASK starts that app in its own task. With no such app nothing
                // opens.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
		});

		// Shows the new-version badge on entry when MainActivity.instance already flagged an
		// update.
		if(MainActivity.instance.isUpdate){
			new_iv.setVisibility(View.VISIBLE);
		}
		// Created last; isUpdate fills its mHashMap later, after a check reply.
		update = new UpdateManager(this);
	}
	/*
	 * 检查服务器上的版本号
	 */
	public void CheckVersion(){
		// Without network nothing happens: no dialog, no request, no message.
		if(Tools.isNetwork(this)){
			dialog = Tools.cereateProgressDialog(this,re.getString(R.string.request_new_version_title), 1);
			dialog.show();

			// An empty JSON body; Tools.getURL builds the request from it and the endpoint name.
			JSONObject updateJson = new JSONObject();
			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
	        post.post(Tools.getURL(updateJson,"user_checkVersion.do"),new ResponseResultHandler<String>() {  
	            @Override  
	            public void onSuccess(String t) {
	            	super.onSuccess(t);
	            	// Cancelled before parsing so the dialog closes even if the reply is
	            	// malformed.
	            	if(dialog!= null){dialog.cancel();}
	            	try {
	            		resultJson = new JSONObject(t);
						// Any flag other than "0" leaves the screen unchanged with no message; a
						// missing key only prints the JSONException.
						if(resultJson.getString("flag").equals("0")){
							serviceCode = Integer.parseInt(resultJson.getString("version"));
							isUpdate();
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
	            }  
	            @Override  
	            public void onFailure(Throwable t, String strMsg) {
	            	super.onFailure(t, strMsg);
	            	if(dialog!= null){dialog.cancel();}
	            }  
	        });			
		}
	}
	
	/**
	 * Example: server version 12 against installed 11 fills the map, shows the badge and the
	 * notice dialog; 11 or less shows the no-update toast.
	 */
	private void isUpdate() {
		int versionCode = getVersionCode();
		if (serviceCode > versionCode) {
			// A fresh map per check, so fields from an earlier reply are replaced rather than
			// merged.
			update.mHashMap = new HashMap<String,String>();
			try {
				update.mHashMap.put("version",resultJson.getString("version"));
				update.mHashMap.put("url", resultJson.getString("url"));
				update.mHashMap.put("name", resultJson.getString("name"));
				// The badge and dialog appear only after all three keys were read; a missing one
				// skips both.
				new_iv.setVisibility(View.VISIBLE);
				update.showNoticeDialog();
			} catch (JSONException e) {
				e.printStackTrace();
			}					
		} else {
			Tools.showToast(this,re.getString(R.string.request_not_update_title));
		}
	}
	/*
	 * 获取版本号
	 */
	private int getVersionCode() {
		// Stays 0 if the lookup fails, so any positive server version then counts as newer, e.g. 1
		// > 0.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(
					"com.example.elecarsandroid", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * overridePendingTransition after finish gives the closing transition the left-slide pair.
	 */
	public void ExitActivity(){
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// super.onKeyUp is not called, so back leaves only through ExitActivity; other keys do
		// nothing here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitActivity();
		}
		return false;
	}
	
}
