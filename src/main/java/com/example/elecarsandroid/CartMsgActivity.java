/*
 * Shows alarm messages for the user, filtered by alarmType and devId. It loads once on open and
 * again on each search tap. Both filters are public fields read when the request is built, so any
 * change applies on the next refresh.
 */
package com.example.elecarsandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 告警消息：按告警类型和设备查看
 */
public class CartMsgActivity extends BaseActivity {

	public static CartMsgActivity instance = null;

	// -1 全部类型
	public int alarmType = -1;
	// 空为全部设备
	public String devId = "";

	private ListView msgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_msg);
		msgList = (ListView) findViewById(R.id.msgList);
		SetPopMenu(R.id.msg_type_btn, 2);
		SetPopMenu(R.id.msg_dev_btn, 3);
		findViewById(R.id.msg_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlarmMsgOnRefresh();
			}
		});
		instance = this;
		AlarmMsgOnRefresh();
	}

	// 重新加载告警列表
	public void AlarmMsgOnRefresh() {
		// alarmType is passed as an int alongside the user and device ids. Each row shows addTime,
		// devName and content.
		Request(Tools.getURL(Json("userId", RalrabexApplication.gAppContext.userId, "devId", devId, "alarmType", alarmType), "devAlarm_list.do"),
				getString(R.string.alarm_request_title), new OnResult() {
					@Override
					public void onResult(JSONObject resultJson) throws JSONException {
						ShowList(msgList, resultJson.getJSONArray("results"), "addTime", "devName", "content");
					}
				});
	}
}
