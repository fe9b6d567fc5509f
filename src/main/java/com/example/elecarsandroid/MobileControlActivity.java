/*
 * Lists the current user's devices for remote control. On create it relabels the status button as
 * a device chooser wired to menu type 5, hides the search button and requests the device list.
 * Each reply refills devStrs, devIds and the list view, and instance lets other classes reach this
 * screen and its arrays.
 */
package com.example.elecarsandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 遥控：选择要控制的设备
 */
public class MobileControlActivity extends BaseActivity {

	public static MobileControlActivity instance = null;

	/**
	 * Parallel arrays from the last reply: devStrs[i] is the name and devIds[i] the id of list row
	 * i.
	 */
	public String[] devStrs = null;
	public String[] devIds = null;
	public String devId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);
		((Button) findViewById(R.id.cart_status_btn)).setText(R.string.share_choice_dev_title);
		SetPopMenu(R.id.cart_status_btn, 5);
		findViewById(R.id.cart_search_btn).setVisibility(View.GONE);
		instance = this;
		RequestDevList();
	}

	// 请求设备列表
	public void RequestDevList() {
		RequestDevices(getString(R.string.real_request_card_title), new OnResult() {
			@Override
			public void onResult(JSONObject resultJson) throws JSONException {
				// A reply without a results array throws before the arrays are replaced, so the
				// previous devices stay.
				JSONArray results = resultJson.getJSONArray("results");
				devStrs = new String[results.length()];
				devIds = new String[results.length()];
				for (int i = 0; i < results.length(); i++) {
					devStrs[i] = results.getJSONObject(i).getString("name");
					devIds[i] = results.getJSONObject(i).getString("devId");
				}
				ShowList((ListView) findViewById(R.id.cartList), results, "name");
			}
		});
	}
}
