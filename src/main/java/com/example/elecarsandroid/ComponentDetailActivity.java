/*
 * Fetches one part using the "partId" extra and fills five text views with its id, name, two dates
 * and description.
 */
package com.example.elecarsandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 配件详情
 */
public class ComponentDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.component_detail);
		findViewById(R.id.type_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Request(Tools.getURL2(Json("partId", getIntent().getStringExtra("partId")), "repair/detail.do"),
				getString(R.string.component_request_title), new OnResult() {
					@Override
					public void onResult(JSONObject resultJson) throws JSONException {
						// If the reply lacks "part" or any of the keys read below, JSONException
						// is thrown out of onResult.
						JSONObject part = resultJson.getJSONObject("part");
						// cTime and rTime are epoch milliseconds shown as days in the device time
						// zone. For example, 0 gives 1970-01-01 when the zone is UTC.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						((TextView) findViewById(R.id.part_id_tv)).setText(part.getString("partId"));
						((TextView) findViewById(R.id.part_name_tv)).setText(part.getString("name"));
						((TextView) findViewById(R.id.part_ctime_tv)).setText(sdf.format(new Date(part.getLong("cTime"))));
						((TextView) findViewById(R.id.part_rtime_tv)).setText(sdf.format(new Date(part.getLong("rTime"))));
						((TextView) findViewById(R.id.part_desc_tv)).setText(part.getString("shortDesc"));
					}
				});
	}
}
