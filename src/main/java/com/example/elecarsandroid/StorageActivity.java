/*
 * Incoming orders list that reuses SendOrderListActivity with the bList.do action and
 * storageDetail type, both set before super.onCreate; the add button is hidden afterwards.
 */
package com.example.elecarsandroid;

import android.os.Bundle;
import android.view.View;

/**
 * 入库：收到的订单，点击查看并处理
 */
public class StorageActivity extends SendOrderListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		listUrl = "carOrder/bList.do";
		detailType = "storageDetail";
		super.onCreate(savedInstanceState);
		findViewById(R.id.cart_search_btn).setVisibility(View.GONE);
	}
}
