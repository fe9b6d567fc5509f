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
		final Button pickBtn = (Button) findViewById(R.id.cart_status_btn);
		pickBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PopMenuActivity().popMenu(pickBtn, GuaranteeCarDetailActivity.this, 18);
			}
		});
		findViewById(R.id.cart_search_btn).setVisibility(View.GONE);
		instance = this;
	}
}
