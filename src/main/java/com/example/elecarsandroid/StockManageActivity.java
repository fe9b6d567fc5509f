/*
 * Edit-mode stock list: it sets detailType "1" before super.onCreate, so taps open details for
 * editing, and RefreshStockListData reloads the same list.
 */
package com.example.elecarsandroid;

import android.os.Bundle;

/**
 * 入库记录：点击修改
 */
public class StockManageActivity extends StockDataActivity {

	public static StockManageActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		detailType = "1";
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public void RefreshStockListData(boolean isDialog) {
		RefreshStockData(isDialog);
	}
}
