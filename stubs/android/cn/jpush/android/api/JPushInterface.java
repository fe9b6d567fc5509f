/*
 * Stand-in for the push service SDK (a hosted service that cannot be had here): only the members
 * this app calls. A run plays the push service by sending ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static final String PREFS = "jpush";

	public static void resumePush(Context context) {
		context.getSharedPreferences(PREFS, 0).edit().putBoolean("stopped", false).apply();
	}

	public static void stopPush(Context context) {
		context.getSharedPreferences(PREFS, 0).edit().putBoolean("stopped", true).apply();
	}

	public static boolean isPushStopped(Context context) {
		return context.getSharedPreferences(PREFS, 0).getBoolean("stopped", false);
	}

	// 保存别名/标签后回调结果 0（成功）
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (alias != null) {
			context.getSharedPreferences(PREFS, 0).edit().putString("alias", alias).apply();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
