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
		final Button pickBtn = (Button) findViewById(R.id.cart_status_btn);
		pickBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PopMenuActivity().popMenu(pickBtn, RenewalChoiceActivity.this, 10);
			}
		});
		findViewById(R.id.cart_search_btn).setVisibility(View.GONE);
		instance = this;
	}
}
