/*
 * Checks for a newer app version and installs it. A POST to user_checkVersion.do returns JSON.
 * When flag is "0" and its version exceeds the installed versionCode, the fields go into mHashMap,
 * MainActivity.instance is marked as updating, and a confirm dialog appears. Confirming downloads
 * url into the external cache directory under name on a worker thread. The main thread then opens
 * the system installer or shows a failure toast. showNoticeDialog and downloadApk both read
 * mHashMap, so they only work after a successful check has filled it.
 */
package com.ralrabex.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.example.elecarsandroid.MainActivity;
import com.example.elecarsandroid.R;
import com.ralrabex.common.util.Tools;
import com.ralrabex.http.requesthandler.HttpRequestHandlerPost;
import com.ralrabex.http.responsehandler.ResponseResultHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新：检查服务端版本号，提示后下载安装包并交给系统安装
 */
public class UpdateManager {

	// version、url、name
	public HashMap<String, String> mHashMap = null;

	private final Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	// 检查服务端版本
	public void getInputStream() {
		// With no network nothing is sent and no callback runs.
		if (!Tools.isNetwork2(mContext)) {
			return;
		}
		new HttpRequestHandlerPost().post(Tools.getURL(new JSONObject(), "user_checkVersion.do"),
				new ResponseResultHandler<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject resultJson = new JSONObject(t);
							// Example: server version 3 against installed versionCode 2 prompts;
							// version 2 or lower, or any flag other than "0", does nothing.
							if (resultJson.getString("flag").equals("0")
									&& Integer.parseInt(resultJson.getString("version")) > getVersionCode()) {
								mHashMap = new HashMap<String, String>();
								mHashMap.put("version", resultJson.getString("version"));
								mHashMap.put("url", resultJson.getString("url"));
								mHashMap.put("name", resultJson.getString("name"));
								if (MainActivity.instance != null) {
									MainActivity.instance.isUpdate = true;
								}
								showNoticeDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Returns 0 when the package lookup fails, so any positive server version then counts as
	 * newer.
	 */
	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	// 提示有新版本
	public void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle(R.string.update_title)
				.setMessage(mContext.getString(R.string.update_message, mHashMap.get("version")))
				.setPositiveButton(R.string.update_confirm_title, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk();
					}
				}).setNegativeButton(R.string.dialog_cancel_title, null).show();
	}

	// 下载安装包，完成后打开安装界面
	private void downloadApk() {
		final Handler handler = new Handler(Looper.getMainLooper());
		// The file takes the name the server sent; writing through FileOutputStream replaces any
		// earlier file with that name.
		final File apkFile = new File(mContext.getExternalCacheDir(), mHashMap.get("name"));
		final String url = mHashMap.get("url");
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(apkFile);
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					// The installer is launched from the main thread; FLAG_ACTIVITY_NEW_TASK is
					// required when mContext is not an Activity.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE, Uri.fromFile(apkFile));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					});
				} catch (Exception e) {
					// Any failure, on the network or in the file, ends in the same toast on the
					// main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Tools.showToast(mContext, mContext.getString(R.string.update_failure_title));
						}
					});
				}
			}
		}.start();
	}
}
