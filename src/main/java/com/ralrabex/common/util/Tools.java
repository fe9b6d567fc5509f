/*
 * Static helpers shared by the screens: connectivity checks, request URL building, progress
 * dialogs and toasts, plus dialing, mobile number checks, vibration and a notification sound. URL
 * building reads server addresses from string resources through RalrabexApplication.gAppContext,
 * so it needs the application object to exist.
 */
package com.ralrabex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.Toast;

import com.example.elecarsandroid.R;
import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.view.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 常用工具
 */
public class Tools {

	// 网络是否可用，不可用时提示
	public static boolean isNetwork(Context context) {
		if (isNetwork2(context)) {
			return true;
		}
		showToast(context, context.getString(R.string.network_error_title));
		return false;
	}

	// 网络是否可用，不提示
	public static boolean isNetwork2(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager and a missing active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 旧接口地址：服务地址 + action，参数为 json
	public static String getURL(JSONObject json, String action) {
		return buildURL(R.string.server_url, json, action);
	}

	// 新接口地址：服务地址 + 模块/action，参数为 json
	public static String getURL2(JSONObject json, String action) {
		return buildURL(R.string.server_url2, json, action);
	}

	private static String buildURL(int serverId, JSONObject json, String action) {
		try {
			// The whole JSON goes URL-encoded into one json parameter after server address and
			// action; for example {"type":0} with tagging_list.do ends in
			// tagging_list.do?json=%7B%22type%22%3A0%7D.
			return RalrabexApplication.gAppContext.getString(serverId) + action + "?json="
					+ URLEncoder.encode(json.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard charset, so this branch is never reached.
			throw new IllegalStateException(e);
		}
	}

	public static CustomProgressDialog cereateProgressDialog(Context context, String msg, int type) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, msg);
		// type 1：不可取消
		dialog.setCancelable(type != 1);
		return dialog;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 拨打电话
	public static void dial(Context context, String mobile) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
		// NEW_TASK lets a non-activity context, such as the application, start the dialer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 是否为手机号
	public static boolean isMobile(String mobile) {
		// Eleven digits, a first digit of 1 and a second of 3 to 9: 13912345678 passes, while
		// 12912345678 and a ten-digit number fail.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	// 震动
	public static void Vibrate(Activity activity) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Pattern: wait 0 ms, vibrate 500, pause 300, vibrate 500; a repeat index of -1 plays it
		// once.
		vibrator.vibrate(new long[] { 0, 500, 300, 500 }, -1);
	}

	// 提示音
	public static void SoundRing() {
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone ringtone = RingtoneManager.getRingtone(RalrabexApplication.gAppContext, uri);
		// getRingtone can return null when no sound can be loaded for the Uri, so playback is
		// skipped.
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
