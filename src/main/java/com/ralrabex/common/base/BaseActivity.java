/*
 * Base for list screens. Request posts a URL, optionally behind a non-cancelable progress dialog,
 * and passes the parsed reply to an OnResult only when its flag is "0". ShowList turns a JSON
 * array into one text row per item and keeps the items in rows in the same order, which subclasses
 * index by list position. Json builds parameter objects from alternating keys and values, and
 * RequestDevices and SetPopMenu wrap the shared device query and pop-up menu button.
 */
package com.ralrabex.common.base;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.elecarsandroid.PopMenuActivity;
import com.example.elecarsandroid.R;
import com.ralrabex.common.util.Tools;
import com.ralrabex.common.view.CustomProgressDialog;
import com.ralrabex.http.requesthandler.HttpRequestHandlerPost;
import com.ralrabex.http.responsehandler.ResponseResultHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面基类：带等待框的请求，flag 为 "0" 时交给回调，否则提示失败
 */
public class BaseActivity extends Activity {

	/**
	 * Run only for a flag of "0"; a JSONException it throws is caught and logged by Request.
	 */
	public interface OnResult {
		void onResult(JSONObject resultJson) throws JSONException;
	}

	// 按钮弹出第 menuType 种下拉选择
	public void SetPopMenu(int buttonId, final int menuType) {
		final Button button = (Button) findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new PopMenuActivity is created for each click and given the button as anchor.
				new PopMenuActivity().popMenu(button, BaseActivity.this, menuType);
			}
		});
	}

	// 请求当前用户的设备列表，filter 为附加的筛选键值对
	public void RequestDevices(String title, OnResult onResult, Object... filter) {
		// The filter pairs go through Json first and mobile is added after, so a mobile key in
		// filter is replaced by the signed-in username.
		JSONObject query = Json(filter);
		try {
			query.put("mobile", RalrabexApplication.gAppContext.username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Request(Tools.getURL(query, "devManage_uLists.do"), title, onResult);
	}

	// 列表每行对应的数据
	public List<JSONObject> rows = new ArrayList<JSONObject>();

	// 列表行文字由 keys 对应的字段以空格连接
	public void ShowList(ListView listView, JSONArray results, String... keys) throws JSONException {
		// rows is cleared before parsing; if an item is not an object, getJSONObject throws,
		// leaving rows partly filled and the old adapter in place.
		rows.clear();
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < results.length(); i++) {
			JSONObject json = results.getJSONObject(i);
			StringBuilder line = new StringBuilder();
			for (String key : keys) {
				// A space is added only once the line has text and missing keys give empty
				// strings: keys carBrand, carCount on {carBrand:"X", carCount:3} give "X 3", and
				// on {carBrand:"", carCount:3} give "3".
				line.append(line.length() > 0 ? " " : "").append(json.optString(key));
			}
			rows.add(json);
			lines.add(line.toString());
		}
		// Rows reuse the pop-up menu item layout, with the text placed in menuTv.
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.pop_menu_item, R.id.menuTv, lines));
		if (lines.size() == 0) {
			Tools.showToast(this, getString(R.string.tagging_search_child_null_ts));
		}
	}

	// 由键值对组成请求参数
	public static JSONObject Json(Object... keyValues) {
		JSONObject json = new JSONObject();
		try {
			// Keys sit at even indexes and values at odd ones; an odd-length array throws
			// ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException,
			// neither caught here.
			for (int i = 0; i < keyValues.length; i += 2) {
				json.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void Request(String url, String title, final OnResult onResult) {
		// Offline calls return after isNetwork's toast, with no dialog and no callback.
		if (!Tools.isNetwork(this)) {
			return;
		}
		// 没有标题时不显示等待框
		final CustomProgressDialog dialog = title == null ? null : Tools.cereateProgressDialog(this, title, 1);
		if (dialog != null) {
			dialog.show();
		}
		new HttpRequestHandlerPost().post(url, new ResponseResultHandler<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					JSONObject resultJson = new JSONObject(t);
					// Any other flag shows the generic request error; a body that is not JSON or
					// lacks flag is only logged, so neither a toast nor the callback runs.
					if (resultJson.getString("flag").equals("0")) {
						onResult.onResult(resultJson);
					} else {
						Tools.showToast(BaseActivity.this, getString(R.string.request_error_title));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				if (dialog != null) {
					dialog.cancel();
				}
				Tools.showToast(BaseActivity.this, getString(R.string.request_error_title));
			}
		});
	}
}
