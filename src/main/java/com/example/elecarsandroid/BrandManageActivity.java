/*
 * Lists attribute entries of one kind for the logged-in user and reloads them through
 * RefreshBrandData. The add button opens BrandAddActivity to add an entry, and tapping a row opens
 * it to edit that entry. Subclasses change type, addType and editType before calling onCreate,
 * because onCreate and the request both read them.
 */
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌管理：列表、添加、点击编辑。型号和颜色管理沿用本页，只是类型不同
 */
public class BrandManageActivity extends BaseActivity {

	/**
	 * Set only when type is 2, so a subclass instance never takes this slot.
	 */
	public static BrandManageActivity instance = null;

	// 2 品牌，1 型号，0 颜色；添加和编辑时 BrandAddActivity 的 addType
	protected int type = 2;
	protected String addType = "2";
	protected String editType = "3";
	private ListView typeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);
		typeList = (ListView) findViewById(R.id.cartList);
		// The layout's status button has no use here and is hidden, and the search button is
		// reused as the add button.
		findViewById(R.id.cart_status_btn).setVisibility(View.GONE);
		Button addBtn = (Button) findViewById(R.id.cart_search_btn);
		addBtn.setText(R.string.manage_add_title);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent addIntent = new Intent(BrandManageActivity.this, BrandAddActivity.class);
				addIntent.putExtra("addType", addType);
				startActivity(addIntent);
			}
		});
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent editIntent = new Intent(BrandManageActivity.this, BrandAddActivity.class);
				editIntent.putExtra("addType", editType);
				// The tapped row is passed as its JSON text under "detail". This relies on the
				// inherited rows list being in the same order as the displayed list.
				editIntent.putExtra("detail", rows.get(position).toString());
				startActivity(editIntent);
			}
		});
		if (type == 2) {
			instance = this;
		}
		RefreshBrandData(true);
	}

	public void RefreshBrandData(boolean isDialog) {
		// type is sent as a string. When isDialog is true the loading message is passed; when it
		// is false, null is passed in its place for a quiet refresh.
		Request(Tools.getURL2(Json("userId", RalrabexApplication.gAppContext.userId, "type", "" + type), "attribute/list.do"),
				isDialog ? getString(R.string.manage_request_title) : null, new OnResult() {
					@Override
					public void onResult(JSONObject resultJson) throws JSONException {
						ShowList(typeList, resultJson.getJSONArray("results"), "name", "shortDesc");
					}
				});
	}
}
