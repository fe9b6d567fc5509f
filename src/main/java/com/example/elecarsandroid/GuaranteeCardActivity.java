/*
 * Shows a status menu and turns the layout's search button into a button that opens
 * GuaranteeCarDetailActivity.
 */
package com.example.elecarsandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralrabex.common.base.BaseActivity;

/**
 * 保修卡申请：按状态筛选，进入审核
 */
public class GuaranteeCardActivity extends BaseActivity {

	public static GuaranteeCardActivity instance = null;

	public int status = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);
		SetPopMenu(R.id.cart_status_btn, 17);
		Button detailBtn = (Button) findViewById(R.id.cart_search_btn);
		// The button keeps its search id but gets the detail label, and it starts the detail
		// screen with no extras.
		detailBtn.setText(R.string.guarantee_detail_title);
		detailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuaranteeCardActivity.this, GuaranteeCarDetailActivity.class));
			}
		});
		instance = this;
	}
}
