/*
 * Passes the text of received custom push messages to MainActivity.instance.HandlerMsg. Messages
 * are dropped in three cases: another broadcast action, push stopped, or no MainActivity instance.
 */
package com.ralrabex.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.example.elecarsandroid.MainActivity;

/**
 * 接收推送的自定义消息，交给主页面处理
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && !JPushInterface.isPushStopped(context)
				&& MainActivity.instance != null) {
			MainActivity.instance.HandlerMsg(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		}
	}
}
