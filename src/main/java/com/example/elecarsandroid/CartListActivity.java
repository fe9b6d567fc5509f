/*
 * Loads the user's devices, shows them filtered by online state, and opens a share popup for a
 * tapped device; AddShare then posts the share request for a mobile number. Each load rebuilds two
 * parallel pairs of collections. devStrs and devIds hold every device, while items and names hold
 * only the filtered ones. items and names are kept in the same order, so a tapped position maps to
 * its JSON.
 */
package com.example.elecarsandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.base.RalrabexApplication;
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
 * 我的设备：按状态查看设备，点击设备分享给其他手机号
 */
public class CartListActivity extends BaseActivity {

	public static CartListActivity instance = null;

	// 全部设备名称和 ID，供设备下拉选择
	public String[] devStrs = null;
	public String[] devIds = null;
	// 加载设备时是否显示等待
	public boolean isDialog = true;
	// -1 全部，0 在线，1 离线
	public int status = -1;
	// 分享弹窗是否已弹出
	public boolean isPop = false;

	private PopMenuActivity popMenu = null;
	private ListView cartList;
	private CustomProgressDialog dialog = null;
	private List<JSONObject> items = new ArrayList<JSONObject>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);
		popMenu = new PopMenuActivity();
		cartList = (ListView) findViewById(R.id.cartList);
		adapter = new ArrayAdapter<String>(this, R.layout.pop_menu_item, R.id.menuTv, names);
		cartList.setAdapter(adapter);
		SetPopMenu(R.id.cart_status_btn, 0);
		findViewById(R.id.cart_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Search taps turn the wait message back on, because RequestDevList clears the
				// flag after each call.
				isDialog = true;
				RequestDevList();
			}
		});
		cartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// A row without a devId throws here, and the tap is only logged.
					popMenu.popShareMenu(cartList, CartListActivity.this, items.get(position).getString("devId"), 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		instance = this;
		RequestDevList();
	}

	// 请求设备列表
	public void RequestDevList() {
		RequestDevices(isDialog ? getString(R.string.real_request_card_title) : null, new OnResult() {
			@Override
			public void onResult(JSONObject resultJson) throws JSONException {
				SetDevList(resultJson.getJSONArray("results"));
			}
		});
		// The flag is read when the request is made, so clearing it here only affects later calls.
		// Those stay quiet until a search tap sets it again.
		isDialog = false;
	}

	public void SetDevList(JSONArray results) throws JSONException {
		// These arrays are sized to every result, not just the filtered ones, so they always list
		// all devices.
		devStrs = new String[results.length()];
		devIds = new String[results.length()];
		items.clear();
		names.clear();
		for (int i = 0; i < results.length(); i++) {
			JSONObject json = results.getJSONObject(i);
			devStrs[i] = json.getString("name");
			devIds[i] = json.getString("devId");
			boolean onLine = json.getString("onLine").equals("0");
			// status -1 keeps all devices; 0 keeps devices whose onLine is "0"; 1 keeps the rest.
			// For example, status 0 with onLine "1" gives true == false, so that device is left
			// out.
			if (status == -1 || (status == 0) == onLine) {
				items.add(json);
				names.add(json.getString("name") + " (" + getString(onLine ? R.string.card_status_zx : R.string.card_status_lx) + ")");
			}
		}
		adapter.notifyDataSetChanged();
		// The toast follows the filter, so devices may exist even when none match it.
		if (names.size() == 0) {
			Tools.showToast(this, getString(R.string.dev_null_title));
		}
	}

	// 分享设备给手机号
	public void AddShare(String devId, String mobile, final PopupWindow popWindow) {
		// When Tools.isNetwork reports false, nothing is sent and no wait dialog opens.
		if (!Tools.isNetwork(this)) {
			return;
		}
		// The dialog is stored in a field so that both callbacks can cancel it.
		dialog = Tools.cereateProgressDialog(this, getString(R.string.send_request_title), 1);
		dialog.show();
		JSONObject shareJson = new JSONObject();
		try {
			shareJson.put("userId", RalrabexApplication.gAppContext.userId);
			shareJson.put("devId", devId);
			shareJson.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpRequestHandlerPost().post(Tools.getURL(shareJson, "devManage_share.do"), new ResponseResultHandler<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The dialog is cancelled before parsing. A malformed reply is therefore only
				// logged and leaves the popup open.
				dialog.cancel();
				try {
					String flag = new JSONObject(t).getString("flag");
					// Flag "0" shows success and closes the popup. "1" and any other flag show
					// their own messages and keep the popup open for another number.
					if (flag.equals("0")) {
						Tools.showToast(CartListActivity.this, getString(R.string.share_success_ts));
						popWindow.dismiss();
					} else if (flag.equals("1")) {
						Tools.showToast(CartListActivity.this, getString(R.string.share_not_user_ts));
					} else {
						Tools.showToast(CartListActivity.this, getString(R.string.share_repeat_ts));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dialog.cancel();
				Tools.showToast(CartListActivity.this, getString(R.string.request_error_title));
			}
		});
	}
}
