/*
 * Repair part picker: the status button opens menu type 11, the search button is hidden, and type
 * stays -1 until it is set through instance.
 */
package com.example.elecarsandroid;

import android.os.Bundle;
import android.view.View;

import com.ralrabex.common.base.BaseActivity;

/**
 * 维修登记：选择维修配件
 */
public class RepairAddActivity extends BaseActivity {

	public static RepairAddActivity instance = null;

	// 维修配件类型
	public int type = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);
		SetPopMenu(R.id.cart_status_btn, 11);
		findViewById(R.id.cart_search_btn).setVisibility(View.GONE);
		instance = this;
	}
}
