/*
 * Shows the device list last held by MonitorRealActivity. On create it hides both toolbar buttons
 * and, only if that screen exists and has a resultsJsonArray, rebuilds it as a JSONArray and lists
 * each device's name. SaveDev can be called again through instance to replace the rows.
 */
package com.example.elecarsandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralrabex.common.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 历史记录页：显示实时页同步过来的设备
 */
public class MonitorBackActivity extends BaseActivity {

	public static MonitorBackActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);
		findViewById(R.id.cart_status_btn).setVisibility(View.GONE);
		findViewById(R.id.cart_search_btn).setVisibility(View.GONE);
		instance = this;
		if (MonitorRealActivity.instance != null && MonitorRealActivity.instance.resultsJsonArray != null) {
			try {
				SaveDev(new JSONArray(MonitorRealActivity.instance.resultsJsonArray));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 保存设备列表
	public void SaveDev(JSONArray jsonArray) {
		try {
			// ShowList clears rows first and shows the no-results toast for an empty array.
			ShowList((ListView) findViewById(R.id.cartList), jsonArray, "name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
