package com.example.elecarsandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
		final Button pickBtn = (Button) findViewById(R.id.cart_status_btn);
		pickBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PopMenuActivity().popMenu(pickBtn, RepairAddActivity.this, 11);
			}
		});
		findViewById(R.id.cart_search_btn).setVisibility(View.GONE);
		instance = this;
	}
}
