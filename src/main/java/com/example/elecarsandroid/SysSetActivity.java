/*
 * Settings screen whose only control is the search button, relabelled as About, which opens
 * AboutActivity.
 */
package com.example.elecarsandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralrabex.common.base.BaseActivity;

/**
 * 系统设置：关于
 */
public class SysSetActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);
		findViewById(R.id.cart_status_btn).setVisibility(View.GONE);
		Button aboutBtn = (Button) findViewById(R.id.cart_search_btn);
		aboutBtn.setText(R.string.sys_about_title);
		aboutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SysSetActivity.this, AboutActivity.class));
				// The transition is applied to getParent(), so this screen must run embedded in a
				// host activity; standalone, getParent() returns null.
				getParent().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
	}
}
