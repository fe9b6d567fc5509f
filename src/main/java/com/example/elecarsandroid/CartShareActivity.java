/*
 * Lists the mobile numbers a chosen device has been shared with, and sends the request only when
 * the search button is tapped.
 */
package com.example.elecarsandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备分享记录：选择设备后查看分享给了哪些手机号
 */
public class CartShareActivity extends BaseActivity {

	public static CartShareActivity instance = null;

	/**
	 * This is read at each search tap. If no device has been picked, it is still empty and is sent
	 * as is.
	 */
	public String devId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);
		((Button) findViewById(R.id.cart_status_btn)).setText(R.string.share_choice_dev_title);
		SetPopMenu(R.id.cart_status_btn, 4);
		findViewById(R.id.cart_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Request(Tools.getURL(Json("userId", RalrabexApplication.gAppContext.userId, "devId", devId), "devManage_shareList.do"),
						getString(R.string.real_request_card_title), new OnResult() {
							@Override
							public void onResult(JSONObject resultJson) throws JSONException {
								// The list view is looked up on each result instead of being kept
								// in a field. Rows show devName and mobile.
								ShowList((ListView) findViewById(R.id.cartList), resultJson.getJSONArray("results"), "devName", "mobile");
							}
						});
			}
		});
		// Unlike the other list screens, no request runs when this screen opens.
		instance = this;
	}
}
