/*
 * Lists the user's sold cars filtered by status, loading on open and on each search tap. Tapping a
 * row opens GoodsCarDetailActivity for that car.
 */
package com.example.elecarsandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已售车辆：按车辆状态筛选，点击查看详情
 */
public class GoodsCarListActivity extends BaseActivity {

	public static GoodsCarListActivity instance = null;

	// -1 全部
	public int status = -1;

	private ListView carList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);
		carList = (ListView) findViewById(R.id.cartList);
		SetPopMenu(R.id.cart_status_btn, 16);
		findViewById(R.id.cart_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list reloads with whatever status is set at the moment of the tap.
				RequestCarList();
			}
		});
		carList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detailIntent = new Intent(GoodsCarListActivity.this, GoodsCarDetailActivity.class);
				// The ids come from the inherited rows list at the tapped position, which must
				// match the displayed order. optString gives an empty string when a key is
				// missing.
				detailIntent.putExtra("carId", rows.get(position).optString("carId"));
				detailIntent.putExtra("ccDevId", rows.get(position).optString("ccDevId"));
				startActivity(detailIntent);
			}
		});
		instance = this;
		RequestCarList();
	}

	public void RequestCarList() {
		// status is sent as an int and starts at -1. Rows show carNum, brand, carModel and
		// carColor.
		Request(Tools.getURL(Json("userId", RalrabexApplication.gAppContext.userId, "status", status), "devManage_carList.do"),
				getString(R.string.cart_detail_request_title), new OnResult() {
					@Override
					public void onResult(JSONObject resultJson) throws JSONException {
						ShowList(carList, resultJson.getJSONArray("results"), "carNum", "brand", "carModel", "carColor");
					}
				});
	}
}
