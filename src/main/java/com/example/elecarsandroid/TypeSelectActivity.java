/*
 * Picker that returns an attribute id and name to its caller. It loads the user's attributes of
 * the requested type from attribute/list.do and shows their names. Back sets RESULT_OK with typeId
 * and typeName, finishes and plays a slide-left transition. Both the back button and the system
 * back key call Back with "-1" and an empty name, so the caller gets RESULT_OK even when nothing
 * was picked and must check typeId.
 */
package com.example.elecarsandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择品牌、型号或颜色：type "0" 颜色，"1" 型号，"2" 品牌。返回 typeId、typeName；
 * "-1" 表示返回未选，销售统计（selectType "scale"）时首行"全部"返回 "-2"
 */
public class TypeSelectActivity extends BaseActivity {

	private ListView typeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.type_select);
		typeList = (ListView) findViewById(R.id.typeList);
		// The type extra is required: without it type is null and the type.equals call below
		// throws.
		final String type = getIntent().getStringExtra("type");
		final boolean isScale = "scale".equals(getIntent().getStringExtra("selectType"));
		((TextView) findViewById(R.id.top_title_tv)).setText(type.equals("0") ? R.string.type_select_color_title
				: type.equals("1") ? R.string.type_select_model_title : R.string.type_select_brand_title);
		findViewById(R.id.type_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// rows holds the shown objects, including the prepended all row in scale mode, so
				// its id "-2" comes back as typeId.
				Back(rows.get(position).optString("id"), rows.get(position).optString("name"));
			}
		});
		Request(Tools.getURL2(Json("userId", RalrabexApplication.gAppContext.userId, "type", type), "attribute/list.do"),
				getString(R.string.manage_request_title), new OnResult() {
					@Override
					public void onResult(JSONObject resultJson) throws JSONException {
						JSONArray results = resultJson.getJSONArray("results");
						// In scale mode the list is rebuilt with the all row first, for example
						// results [A, B] become [all(-2), A, B].
						if (isScale) {
							JSONArray all = new JSONArray().put(Json("id", "-2", "name", getString(R.string.type_select_all_title)));
							for (int i = 0; i < results.length(); i++) {
								all.put(results.get(i));
							}
							results = all;
						}
						ShowList(typeList, results, "name");
					}
				});
	}

	public void Back(String typeId, String typeName) {
		Intent data = new Intent();
		data.putExtra("typeId", typeId);
		data.putExtra("typeName", typeName);
		setResult(RESULT_OK, data);
		finish();
		// Set right after finish so the closing uses the slide-left animations.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	@Override
	public void onBackPressed() {
		Back("-1", "");
	}
}
