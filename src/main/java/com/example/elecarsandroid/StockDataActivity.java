/*
 * Lists stock entries for the current user from storage/list.do, each row joining brand, model,
 * color and count. Tapping a row opens StockDetailActivity with detailType, the whole row as a
 * JSON string and its id. StockManageActivity reuses this screen by setting detailType to "1"
 * before onCreate.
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
 * 库存：各品牌型号颜色的数量，点击查看
 */
public class StockDataActivity extends BaseActivity {

	public static StockDataActivity instance = null;

	// 详情页类型："0" 只读，"1" 编辑
	protected String detailType = "0";
	private ListView stockList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);
		stockList = (ListView) findViewById(R.id.cartList);
		findViewById(R.id.cart_status_btn).setVisibility(View.GONE);
		findViewById(R.id.cart_search_btn).setVisibility(View.GONE);
		stockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detailIntent = new Intent(StockDataActivity.this, StockDetailActivity.class);
				detailIntent.putExtra("type", detailType);
				// The row is passed as its JSON text, so the detail screen gets a copy and must
				// parse it again.
				detailIntent.putExtra("json", rows.get(position).toString());
				detailIntent.putExtra("id", rows.get(position).optString("id"));
				startActivity(detailIntent);
			}
		});
		// Only the read-only "0" variant registers itself here, so the edit subclass leaves
		// StockDataActivity.instance alone and sets its own.
		if (detailType.equals("0")) {
			instance = this;
		}
		RefreshStockData(true);
	}

	public void RefreshStockData(boolean isDialog) {
		Request(Tools.getURL2(Json("userId", RalrabexApplication.gAppContext.userId), "storage/list.do"),
				isDialog ? getString(R.string.stock_detail_request_ts) : null, new OnResult() {
					@Override
					public void onResult(JSONObject resultJson) throws JSONException {
						ShowList(stockList, resultJson.getJSONArray("results"), "carBrand", "carModel", "carColor", "carCount");
					}
				});
	}
}
