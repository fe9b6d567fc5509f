/*
 * Renewal term picker: the status button opens menu type 10, the search button is hidden, and
 * timeType stays -1 until it is set through instance.
 */
package com.example.elecarsandroid;

import android.os.Bundle;
import android.view.View;

import com.ralrabex.common.base.BaseActivity;

/**
 * 续期选择：选择续期期限
 */
public class RenewalChoiceActivity extends BaseActivity {

	public static RenewalChoiceActivity instance = null;

	// 续期期限
	public int timeType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);
		SetPopMenu(R.id.cart_status_btn, 10);
		findViewById(R.id.cart_search_btn).setVisibility(View.GONE);
		instance = this;
	}
}
