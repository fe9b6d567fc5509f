/*
 * After-sales screen that hides the status button and turns the search button into an add-repair
 * button opening RepairAddActivity. It loads no list of its own.
 */
package com.example.elecarsandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralrabex.common.base.BaseActivity;

/**
 * 售后：登记维修
 */
public class RepairListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);
		findViewById(R.id.cart_status_btn).setVisibility(View.GONE);
		Button addBtn = (Button) findViewById(R.id.cart_search_btn);
		addBtn.setText(R.string.repair_add_title);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RepairListActivity.this, RepairAddActivity.class));
			}
		});
	}
}
