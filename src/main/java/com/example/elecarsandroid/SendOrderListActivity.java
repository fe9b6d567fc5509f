/*
 * Lists orders from the listUrl action for the current user, each row showing order number,
 * customer name and status name, with an add button opening SendOrderAddActivity. Tapping a row
 * opens StorageDetailActivity for a result with the row's orderId and detailType, and a RESULT_OK
 * return reloads the list without a dialog. Subclasses set listUrl and detailType before calling
 * super.onCreate, because the first load runs inside onCreate.
 */
package com.example.elecarsandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发货单列表：新建发货单，点击查看或修改
 */
public class SendOrderListActivity extends BaseActivity {

	/**
	 * Set only when the exact class is SendOrderListActivity, so a subclass such as
	 * StorageActivity never overwrites it.
	 */
	public static SendOrderListActivity intance = null;

	protected ListView orderList;
	// 列表数据接口和详情类型
	protected String listUrl = "carOrder/list.do";
	protected String detailType = "sendDetail";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);
		orderList = (ListView) findViewById(R.id.cartList);
		findViewById(R.id.cart_status_btn).setVisibility(View.GONE);
		Button addBtn = (Button) findViewById(R.id.cart_search_btn);
		addBtn.setText(R.string.send_add_title);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SendOrderListActivity.this, SendOrderAddActivity.class));
			}
		});
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detailIntent = new Intent(SendOrderListActivity.this, StorageDetailActivity.class);
				// ShowList fills rows in the same order as the adapter, so position indexes the
				// tapped order's JSON.
				detailIntent.putExtra("orderId", rows.get(position).optString("orderId"));
				detailIntent.putExtra("detailType", detailType);
				// Request code 0 is not checked on return; any RESULT_OK from a started activity
				// triggers the reload.
				startActivityForResult(detailIntent, 0);
			}
		});
		if (getClass() == SendOrderListActivity.class) {
			intance = this;
		}
		RefreshOrderData(true);
	}

	public void RefreshOrderData(boolean isDialog) {
		// A null title makes Request skip the progress dialog, which the silent refresh after a
		// detail page uses.
		Request(Tools.getURL2(Json("userId", RalrabexApplication.gAppContext.userId), listUrl),
				isDialog ? getString(R.string.storage_detail_request_title) : null, new OnResult() {
					@Override
					public void onResult(JSONObject resultJson) throws JSONException {
						ShowList(orderList, resultJson.getJSONArray("results"), "orderIsn", "customName", "statusName");
					}
				});
	}

	// 详情页保存或处理后，重新加载列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			RefreshOrderData(false);
		}
	}
}
