/*
 * Shows one of three fixed title-and-text pairs, chosen by the "type" string extra, and closes
 * when the back button is tapped.
 */
package com.example.elecarsandroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 关于页的说明：type 为 product 产品介绍，function 功能介绍，liebar 服务条款
 */
public class AboutWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_web);
		String type = getIntent().getStringExtra("type");
		// Product texts are the default, so a missing or unrecognised type, including null, falls
		// through both checks and shows them.
		int titleId = R.string.about_product_title, textId = R.string.about_product_text;
		if ("function".equals(type)) {
			titleId = R.string.about_function_title;
			textId = R.string.about_function_text;
		} else if ("liebar".equals(type)) {
			titleId = R.string.about_liebar_title;
			textId = R.string.about_liebar_text;
		}
		((TextView) findViewById(R.id.top_title_tv)).setText(titleId);
		((TextView) findViewById(R.id.about_web_tv)).setText(textId);
		// Back only finishes this screen; nothing is returned to the caller.
		findViewById(R.id.type_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
