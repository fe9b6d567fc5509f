/*
 * Lists the user's followed devices as "name (status)" lines, filtered by online state. The list
 * loads on open and on each search tap. The status filter is a public field, so a change takes
 * effect on the next RequestAttention call.
 */
package com.example.elecarsandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注的设备：按状态筛选
 */
public class CartAttentionActivity extends BaseActivity {

	public static CartAttentionActivity instance = null;

	// -1 全部，0 在线，1 离线
	public int status = -1;

	/**
	 * This list backs the adapter directly, so clearing it, refilling it and then calling
	 * notifyDataSetChanged updates the screen.
	 */
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);
		final Button cart_status_btn = (Button) findViewById(R.id.cart_status_btn);
		adapter = new ArrayAdapter<String>(this, R.layout.pop_menu_item, R.id.menuTv, names);
		((ListView) findViewById(R.id.cartList)).setAdapter(adapter);
		SetPopMenu(R.id.cart_status_btn, 1);
		findViewById(R.id.cart_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestAttention();
			}
		});
		instance = this;
		RequestAttention();
	}

	// 关注的设备即不是自己的设备
	public void RequestAttention() {
		RequestDevices(getString(R.string.real_request_card_title), new OnResult() {
			@Override
			public void onResult(JSONObject resultJson) throws JSONException {
				JSONArray results = resultJson.getJSONArray("results");
				names.clear();
				for (int i = 0; i < results.length(); i++) {
					JSONObject json = results.getJSONObject(i);
					// A device counts as online when its onLine field is the string "0".
					boolean onLine = json.getString("onLine").equals("0");
					// Entries whose type is "0" are dropped. For the state filter, status 0 keeps
					// online devices and status 1 keeps offline ones. For example, with status 1
					// an online device gives false == true and is skipped.
					if (!json.getString("type").equals("0") && (status == -1 || (status == 0) == onLine)) {
						names.add(json.getString("name") + " (" + getString(onLine ? R.string.card_status_zx : R.string.card_status_lx) + ")");
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
}
