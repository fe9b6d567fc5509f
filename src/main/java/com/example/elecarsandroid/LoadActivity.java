/*
 * Records the device id and waits for the first layout pass. It then opens MainActivity with a
 * saved user loaded into the application context, or LoginActivity when no user is saved.
 */
package com.example.elecarsandroid;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.ralrabex.common.base.RalrabexApplication;

/**
 * 启动页：有保存的登录用户时直接进入主页面，否则进入登录页
 */
public class LoadActivity extends Activity {

	public static LoadActivity instance = null;

	// 菜单行高度以它为准
	public TextView load_tv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load);
		load_tv = (TextView) findViewById(R.id.load_tv);
		instance = this;
		// Appending "" turns a null ANDROID_ID into the text "null", so imei is never null.
		RalrabexApplication.gAppContext.imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "";
		// 等布局完成后再跳转，这样 load_tv 已有高度
		load_tv.post(new Runnable() {
			@Override
			public void run() {
				ToNextPage();
			}
		});
	}

	public void ToNextPage() {
		// Takes the first user_info row whose isLogin is '0'. With no such row the cursor is
		// empty, and the login screen is used.
		Cursor c = RalrabexApplication.gAppContext.getmDBHelper().querySql("select * from user_info where isLogin = '0' limit 1");
		Intent intent = new Intent(this, LoginActivity.class);
		if (c.moveToFirst()) {
			RalrabexApplication app = RalrabexApplication.gAppContext;
			app.userId = c.getString(c.getColumnIndex("userId"));
			app.username = c.getString(c.getColumnIndex("username"));
			app.userType = c.getString(c.getColumnIndex("userType"));
			app.password = c.getString(c.getColumnIndex("password"));
			app.imgUrl = c.getString(c.getColumnIndex("imgUrl"));
			// Restored sessions are marked with loginMode "1".
			app.loginMode = "1";
			intent = new Intent(this, MainActivity.class);
		}
		c.close();
		startActivity(intent);
		// Finishing keeps this screen out of the back stack.
		finish();
	}
}
