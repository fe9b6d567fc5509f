/*
 * Renewal card screen. The status button opens menu type 8, the search button, relabelled for
 * validity period, opens menu type 9, and the list button, made visible here, opens
 * RenewalChoiceActivity. status and timeType start at -1 and nothing here changes them; outside
 * code reaches them through instance.
 */
package com.example.elecarsandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralrabex.common.base.BaseActivity;

/**
 * 续期办卡：按办卡状态筛选，进入续期选择
 */
public class RenewalCardActivity extends BaseActivity {

	public static RenewalCardActivity instance = null;

	public int status = -1;
	// 办卡有效期
	public int timeType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);
		SetPopMenu(R.id.cart_status_btn, 8);
		((Button) findViewById(R.id.cart_search_btn)).setText(R.string.renewal_life_title);
		SetPopMenu(R.id.cart_search_btn, 9);
		findViewById(R.id.cart_list_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.cart_list_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RenewalCardActivity.this, RenewalChoiceActivity.class));
			}
		});
		instance = this;
	}
}
