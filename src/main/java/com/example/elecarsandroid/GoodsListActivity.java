/*
 * Lists devices for a chosen sale status when search is tapped, and opens a sell popup for a
 * tapped row. Sell posts the sale for a mobile number and then repeats the search.
 */
package com.example.elecarsandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 折扣商品：按买卖状态筛选，点击出售
 */
public class GoodsListActivity extends BaseActivity {

	public static GoodsListActivity instance = null;

	public int saleStatus = -1;
	// 出售弹窗是否已弹出
	public boolean isPop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);
		SetPopMenu(R.id.cart_status_btn, 7);
		findViewById(R.id.cart_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// saleStatus is added to the device request as an extra key and value pair.
				// Nothing loads until the first tap.
				RequestDevices(getString(R.string.real_request_card_title), new OnResult() {
					@Override
					public void onResult(JSONObject resultJson) throws JSONException {
						ShowList((ListView) findViewById(R.id.cartList), resultJson.getJSONArray("results"), "name");
					}
				}, "saleStatus", saleStatus);
			}
		});
		((ListView) findViewById(R.id.cartList)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the tapped device id from rows, which must follow the displayed order.
				// optString gives "" if devId is missing.
				new PopMenuActivity().popShareMenu(view, GoodsListActivity.this, rows.get(position).optString("devId"), 1);
			}
		});
		instance = this;
	}

	// 把设备卖给手机号为 mobile 的客户，成功后关闭弹窗并刷新列表
	public void Sell(String devId, String mobile, final PopupWindow popWindow) {
		Request(Tools.getURL(Json("userId", RalrabexApplication.gAppContext.userId, "devId", devId, "mobile", mobile), "devManage_sell.do"),
				getString(R.string.send_request_title), new OnResult() {
					@Override
					public void onResult(JSONObject resultJson) {
						Tools.showToast(GoodsListActivity.this, getString(R.string.goods_sell_success_ts));
						popWindow.dismiss();
						// Clicking the search button reruns the same request, so after a sale the
						// list reloads with the current saleStatus.
						findViewById(R.id.cart_search_btn).performClick();
					}
				});
	}
}
