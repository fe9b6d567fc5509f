/*
 * Reuses the list layout with only the menu button visible, and keeps a status string that starts
 * empty.
 */
package com.example.elecarsandroid;

import android.os.Bundle;
import android.view.View;

import com.ralrabex.common.base.BaseActivity;

/**
 * 保修卡审核：选择审核结果
 */
public class GuaranteeCarDetailActivity extends BaseActivity {

	public static GuaranteeCarDetailActivity instance = null;

	// "0" 通过，"2" 驳回
	public String status = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);
		SetPopMenu(R.id.cart_status_btn, 18);
		// The search button is hidden because this screen sends no request of its own.
		findViewById(R.id.cart_search_btn).setVisibility(View.GONE);
		instance = this;
	}
}
