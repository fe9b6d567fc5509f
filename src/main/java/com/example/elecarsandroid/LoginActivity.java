/*
 * Signs a user in with a mobile number and password. The click handler checks both fields and the
 * network, then posts them with the device IMEI to the user_login.do action. On a "0" flag it
 * stores the account in the shared application object and the user_info table, opens MainActivity
 * and closes itself. A non-cancelable progress dialog stays up from the post until either callback
 * cancels it.
 */
package com.example.elecarsandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.util.Tools;
import com.ralrabex.common.view.CustomProgressDialog;
import com.ralrabex.http.requesthandler.HttpRequestHandlerPost;
import com.ralrabex.http.responsehandler.ResponseResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号 + 密码
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText login_mobile_et, login_pwd_et;
	private Button login_btn;
	/**
	 * Assigned on each click just before the post is sent; both response callbacks cancel whatever
	 * this field holds when they run.
	 */
	private CustomProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		login_mobile_et = (EditText) findViewById(R.id.login_mobile_et);
		login_pwd_et = (EditText) findViewById(R.id.login_pwd_et);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the mobile is trimmed; the password is sent exactly as typed, so leading or
		// trailing spaces count.
		final String mobile = login_mobile_et.getText().toString().trim();
		final String pwd = login_pwd_et.getText().toString();
		if (mobile.length() == 0) {
			Tools.showToast(this, getString(R.string.guarantee_please_title) + getString(R.string.login_mobile_title));
			return;
		}
		if (pwd.length() == 0) {
			Tools.showToast(this, getString(R.string.guarantee_please_title) + getString(R.string.login_pwd_title));
			return;
		}
		// Tools.isNetwork already shows its own offline toast, so this only needs to return.
		if (!Tools.isNetwork(this)) {
			return;
		}
		// Type 1 makes the dialog non-cancelable, so the user cannot dismiss it while the post is
		// in flight.
		dialog = Tools.cereateProgressDialog(this, getString(R.string.login_request_title), 1);
		dialog.show();
		// A JSONException here is only logged, and the request still goes out with whatever keys
		// were added.
		JSONObject loginJson = new JSONObject();
		try {
			loginJson.put("name", mobile);
			loginJson.put("pwd", pwd);
			loginJson.put("imei", RalrabexApplication.gAppContext.imei);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// getURL puts the URL-encoded JSON in the json query parameter of the old server address.
		new HttpRequestHandlerPost().post(Tools.getURL(loginJson, "user_login.do"), new ResponseResultHandler<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dialog.cancel();
				try {
					JSONObject resultJson = new JSONObject(t);
					// A missing flag or unparsable body throws and is only logged, so the screen
					// stays as it was with the dialog already closed.
					if (resultJson.getString("flag").equals("0")) {
						// SaveUser runs before navigation so MainActivity already sees the new
						// userId and the stored row.
						SaveUser(resultJson, mobile, pwd);
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						// Finishing removes the login screen, so going back from MainActivity does
						// not return here.
						finish();
					} else {
						Tools.showToast(LoginActivity.this, getString(R.string.login_failure_title));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dialog.cancel();
				Tools.showToast(LoginActivity.this, getString(R.string.request_error_title));
			}
		});
	}

	// 保存登录用户，下次启动自动登录
	public void SaveUser(JSONObject resultJson, String mobile, String pwd) throws JSONException {
		// Every key is read before the database is touched, so a reply missing userId, userType or
		// imgUrl throws with no row changed; the global fields set before the throw remain.
		RalrabexApplication app = RalrabexApplication.gAppContext;
		app.userId = resultJson.getString("userId");
		app.userType = resultJson.getString("userType");
		app.imgUrl = resultJson.getString("imgUrl");
		app.username = mobile;
		app.password = pwd;
		// "0" marks a manual sign-in, as opposed to the saved-account value "1" described on the
		// field.
		app.loginMode = "0";
		// Together the three statements keep one row per username: every existing row gets isLogin
		// '1', any older row for this mobile is deleted, and the fresh row goes in with '0',
		// leaving it the only row with '0'.
		app.getmDBHelper().execSql("update user_info set isLogin='1'");
		app.getmDBHelper().getWritableDatabase().execSQL("delete from user_info where username = ?", new Object[] { mobile });
		app.getmDBHelper().getWritableDatabase().execSQL(
				"insert into user_info(userId, username, userType, password, imgUrl, isLogin) values(?, ?, ?, ?, ?, '0')",
				new Object[] { app.userId, mobile, app.userType, pwd, app.imgUrl });
	}
}
