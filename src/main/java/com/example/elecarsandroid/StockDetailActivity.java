/*
 * Shows one vehicle stock record, either read-only from JSON passed in the intent or as an
 * editable form loaded from the server and saved back. onCreate picks the mode from the "type"
 * extra. In edit mode, RequestStockDetail fills the form through StockInfo. The brand, model and
 * color rows open TypeSelectActivity, and onActivityResult stores the chosen id and label. Submit
 * either reloads the record or, once it has loaded, validates and calls SaveStock, which refreshes
 * the stock list and data screens before finishing. selectType and isSuccess carry state between
 * these callbacks.
 */
package com.example.elecarsandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrabex.common.util.Tools;
import com.ralrabex.common.view.CustomProgressDialog;
import com.ralrabex.common.view.SildingRelativeLayout;
import com.ralrabex.http.requesthandler.HttpRequestHandlerPost;
import com.ralrabex.http.responsehandler.ResponseResultHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存详情
 */

@SuppressLint("SimpleDateFormat")
public class StockDetailActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Assigned at the end of onCreate so other screens can reach the open detail screen through
	 * this static field.
	 */
	public static StockDetailActivity instance = null;

	// 字段对象
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Cached in onCreate and used for every toast and progress message.
	 */
	private Resources re = null;
	/**
	 * Shared by the detail and save requests; each request stores its new dialog here, and its
	 * callbacks cancel whatever dialog this field holds when the response arrives.
	 */
	private CustomProgressDialog dialog = null;
	/**
	 * Change-history entries taken from the detail response; each entry becomes one row under
	 * remarks_linear.
	 */
	private JSONArray descVos = new JSONArray();
	private LayoutInflater inflater = null;

	// 滑动控件
	private SildingRelativeLayout stock_silding_relative = null;
	/**
	 * Handed to the sliding layout as its touch view in onCreate.
	 */
	private ScrollView stock_detail_scroll = null;
	
	// 控件对象
	private LinearLayout stock_detail_linear, stock_edit_linear, stock_add_brand_linear, stock_add_model_linear,
						 stock_add_color_linear, remarks_linear;
	private TextView detail_brand_tv,detail_model_tv,detail_color_tv,detail_count_tv, stock_add_brand_tv, 
					 stock_add_model_tv, stock_add_color_tv, list_item_tv1, list_item_tv2;
	private EditText stock_add_count_et, stock_add_remarks_et;
	private Button detail_back_btn,detail_submit_btn;

	// 字段对象
	private String detailType = "0", id = "0";
	/**
	 * Which selector is open: 0 is color, 1 is model and 2 is brand. It is sent to
	 * TypeSelectActivity as "type" and read again in onActivityResult, so it must be set before
	 * SelectType is called.
	 */
	private int selectType = 0;

	// 字段对象
	private String brandId = "-1", modelId = "-1", colorId = "-1";

	// 其他对象
	private JSONObject json = null;

	// 其他对象
	private boolean isSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_detail);
		// 获取类型
		re = getResources();
		// "0" means read-only display; any other value opens the editable form and loads the
		// record by id.
		detailType = getIntent().getStringExtra("type");
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 初始化组件
		stock_silding_relative = (SildingRelativeLayout) findViewById(R.id.stock_silding_relative);
		stock_detail_scroll = (ScrollView) findViewById(R.id.stock_detail_scroll);
		stock_detail_linear = (LinearLayout) findViewById(R.id.stock_detail_linear);
		stock_edit_linear = (LinearLayout) findViewById(R.id.stock_edit_linear);
		stock_add_brand_linear = (LinearLayout) findViewById(R.id.stock_add_brand_linear);
		stock_add_model_linear = (LinearLayout) findViewById(R.id.stock_add_model_linear);
		stock_add_color_linear = (LinearLayout) findViewById(R.id.stock_add_color_linear);
		remarks_linear = (LinearLayout) findViewById(R.id.remarks_linear);
		stock_add_brand_tv = (TextView) findViewById(R.id.stock_add_brand_tv);
		stock_add_model_tv = (TextView) findViewById(R.id.stock_add_model_tv);
		stock_add_color_tv = (TextView) findViewById(R.id.stock_add_color_tv);
		detail_brand_tv = (TextView) findViewById(R.id.detail_brand_tv);
		detail_model_tv = (TextView) findViewById(R.id.detail_model_tv);
		detail_color_tv = (TextView) findViewById(R.id.detail_color_tv);
		detail_count_tv = (TextView) findViewById(R.id.detail_count_tv);
		stock_add_count_et = (EditText) findViewById(R.id.stock_add_count_et);
		stock_add_remarks_et = (EditText) findViewById(R.id.stock_add_remarks_et);
		detail_back_btn = (Button) findViewById(R.id.detail_back_btn);
		detail_submit_btn = (Button) findViewById(R.id.detail_submit_btn);
		// 设置滑动
		stock_silding_relative.setOnSildingFinishListener(new SildingRelativeLayout.OnSildingFinishListener() {
			
			@Override
			public void onSildingFinish() {
				ExitActivity();
			}
		});
		// The sliding layout finishes the screen through ExitActivity when a slide completes,
		// giving the same exit animation as the back button.
		stock_silding_relative.setTouchView(stock_detail_scroll);
		// 设置监听
		stock_add_brand_linear.setOnClickListener(this);
		stock_add_model_linear.setOnClickListener(this);
		stock_add_color_linear.setOnClickListener(this);
		detail_back_btn.setOnClickListener(this);
		detail_submit_btn.setOnClickListener(this);
		// 判断显示内容
		if (detailType.equals("0")) {
			// Read-only mode hides the edit panel and the submit button, so nothing in this mode
			// can reach SaveStock.
			stock_detail_linear.setVisibility(View.VISIBLE);
			stock_edit_linear.setVisibility(View.GONE);
			
			detail_submit_btn.setVisibility(View.GONE);
			// 获取json对象
			try {
				// A missing key throws at that line, so the text views set before it keep their
				// values and the later ones keep their layout text.
				json = new JSONObject(getIntent().getStringExtra("json"));
				detail_brand_tv.setText(json.getString("carBrand"));
				detail_model_tv.setText(json.getString("carModel"));
				detail_color_tv.setText(json.getString("carColor"));
				detail_count_tv.setText(json.getString("carCount"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else {
			// 获取ID
			id = getIntent().getStringExtra("id");
			
			stock_detail_linear.setVisibility(View.GONE);
			stock_edit_linear.setVisibility(View.VISIBLE);
			
			detail_submit_btn.setVisibility(View.VISIBLE);
			// Submit stays visible in edit mode, so a failed load can be retried with the same
			// button.
			RequestStockDetail();
		}
		// 为对象赋值
		instance = this;
	}
	
	// 实现点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_back_btn:			// 退出
			ExitActivity();
			break;
		case R.id.detail_submit_btn:		// 提交
			// isSuccess turns true only after a detail response with flag "0". Until then,
			// pressing submit reloads the record instead of saving, so a save never goes out
			// before a load has succeeded.
			if (isSuccess) {
				// 校验数据
				if (VerificationData()) {
					// 提交数据
					SaveStock();
				}
			} else {
				RequestStockDetail();
			}
			break;
		case R.id.stock_add_brand_linear:	// 车辆品牌
			selectType = 2;
			SelectType();
			break;
		case R.id.stock_add_model_linear: 	// 车辆型号
			selectType = 1;
			SelectType();
			break;
		case R.id.stock_add_color_linear:	// 车辆颜色
			selectType = 0;
			SelectType();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 品牌等选择
	 */
	public void SelectType() {
		// 判断网络连接
		if (Tools.isNetwork(StockDetailActivity.this)) { 
			Intent selectIntent = new Intent(StockDetailActivity.this, TypeSelectActivity.class);
			selectIntent.putExtra("type", "" + selectType);
			// Opens the selector only when a network is available; otherwise the click does
			// nothing. The request code is not checked on return, so selectType alone identifies
			// which field the result belongs to.
			startActivityForResult(selectIntent, 0);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}

	// 获取返回数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selection, a missing typeId or the value "-1" leaves the current id and
		// label unchanged.
		if (resultCode == RESULT_OK) {
			// 获取Id
			String typeId = data.getStringExtra("typeId");
			// 如果id不为空
			if (typeId!=null && !typeId.equals("-1")) {
				// 判断选择了类型
				if (selectType == 0) {			// 颜色
					colorId = typeId;
					stock_add_color_tv.setText(data.getStringExtra("typeName"));
				}
				else if (selectType == 1) {		// 型号
					modelId = typeId;
					stock_add_model_tv.setText(data.getStringExtra("typeName"));
				}
				else if (selectType == 2) {		// 品牌
					brandId = typeId;
					stock_add_brand_tv.setText(data.getStringExtra("typeName"));
				}
			}
		}
	}
	
	/**
	 * 校验数据
	 */
	public boolean VerificationData() {
		// 校验数据
		boolean isOK = false;
		// Checks run in a fixed order, and only the first failure shows a toast made of the shared
		// prefix plus that field's title. For example, with a brand chosen but modelId still "-1",
		// only the model message appears.
		if (brandId.equals("-1")) {						// 未选择车辆品牌
			Tools.showToast(StockDetailActivity.this, re.getString(R.string.guarantee_please_title)
					+re.getString(R.string.type_select_brand_title));
		}
		else if (modelId.equals("-1")) {				// 未选择车辆型号
			Tools.showToast(StockDetailActivity.this, re.getString(R.string.guarantee_please_title)
					+re.getString(R.string.type_select_model_title));
		}
		else if (colorId.equals("-1")) {				// 未选择车辆颜色
			Tools.showToast(StockDetailActivity.this, re.getString(R.string.guarantee_please_title)
					+re.getString(R.string.type_select_color_title));
		}
		else if (stock_add_count_et.getText().toString().length() == 0) { 			// 未输入车辆数量
			Tools.showToast(StockDetailActivity.this, re.getString(R.string.guarantee_please_title)
					+re.getString(R.string.send_add_count_input_ts));
		}
		else if (Integer.parseInt(stock_add_count_et.getText().toString()) == 0) {	// 车辆数量不能为0
			Tools.showToast(StockDetailActivity.this, re.getString(R.string.guarantee_please_title)
					+re.getString(R.string.guarantee_card_count_input_ts));
		}
		else {
			// 校验通过
			isOK = true;
		}
		return isOK;
	}
	
	/**
	 * 请求库存详情
	 */
	public void RequestStockDetail() {
		// 判断网路是否联通
		if (Tools.isNetwork(StockDetailActivity.this)) {
			// 进度条的对象
			dialog = Tools.cereateProgressDialog(StockDetailActivity.this, re.getString(R.string.stock_detail_request_ts), 1);
			// 进度条对象显示
			dialog.show();
			// 获取参数
			JSONObject stockDetailJson = new JSONObject();
			try {
				// The id comes from the "id" intent extra read in onCreate.
				stockDetailJson.put("id", id);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// 发送请求
			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
			// A response whose "flag" is "0" carries the record under "results"; any other flag
			// shows the generic request error.
			post.post(Tools.getURL2(stockDetailJson, "storage/inf.do"), 
					new ResponseResultHandler<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							// The dialog is closed before parsing, so it is dismissed even when
							// the response is not valid JSON.
							dialog.cancel();
							try {
								JSONObject resultJson = new JSONObject(t);
								if (resultJson.getString("flag").equals("0")) {
									// 请求成功
									isSuccess = true;
									StockInfo(resultJson.getJSONObject("results"));
								}else {
									// 请求失败
									Tools.showToast(StockDetailActivity.this, re.getString(R.string.request_error_title));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							super.onFailure(t, strMsg);
							dialog.cancel();
							// 弹出提示
							Tools.showToast(StockDetailActivity.this, re.getString(R.string.request_error_title));
						}
					});
			}
		}
	
	/**
	 * 保存库存信息
	 */
	public void SaveStock() {
		// 判断网络连接
		if (Tools.isNetwork(StockDetailActivity.this)) {
			// 进度条的对象
			dialog = Tools.cereateProgressDialog(StockDetailActivity.this, re.getString(R.string.personal_save_title), 1);
			// 进度条对象显示
			dialog.show();
			// 获取参数
			JSONObject stockAddJson = new JSONObject();
			try {
				// Both the display names and the ids are sent. The names are read from the labels,
				// which hold either the loaded values or the names returned by TypeSelectActivity.
				stockAddJson.put("id", id);
				stockAddJson.put("count", stock_add_count_et.getText().toString());
				stockAddJson.put("desc", stock_add_remarks_et.getText().toString());
				stockAddJson.put("brand", stock_add_brand_tv.getText().toString());
				stockAddJson.put("color", stock_add_color_tv.getText().toString());
				stockAddJson.put("model", stock_add_model_tv.getText().toString());
				stockAddJson.put("brandId", brandId);
				stockAddJson.put("colorId", colorId);
				stockAddJson.put("modelId", modelId);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// 发送请求
			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
			post.post(Tools.getURL2(stockAddJson, "storage/update.do"), 
				new ResponseResultHandler<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						dialog.cancel();
						try {
							JSONObject resultJson = new JSONObject(t);
							// Flag "0" means saved; "1" shows the stock_detail_save_ts message and
							// keeps the screen open; any other flag shows the generic save
							// failure.
							String resultCord = resultJson.getString("flag");
							if (resultCord.equals("0")) {
								// 弹出提示
								Tools.showToast(StockDetailActivity.this, re.getString(R.string.personal_save_success_title));
								// 判断库存管理界面是否存在
								if (StockManageActivity.instance != null) {
									// The other screens are refreshed before this one finishes,
									// but only if they are currently open (their instance fields
									// are not null).
									StockManageActivity.instance.RefreshStockListData(false);
								}
								// 判断数据界面是否存在
								if (StockDataActivity.instance != null) {
									StockDataActivity.instance.RefreshStockData(false);
								}
								ExitActivity();
							}
							else if (resultCord.equals("1")){
								// 弹出提示
								Tools.showToast(StockDetailActivity.this, re.getString(R.string.stock_detail_save_ts));
							}
							else {
								// 弹出提示
								Tools.showToast(StockDetailActivity.this, re.getString(R.string.personal_save_failure_title));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						dialog.cancel();
						// 弹出提示
						Tools.showToast(StockDetailActivity.this, re.getString(R.string.personal_save_failure_title));
					}
				});
		}
	}
	
	// 库存详情
	public void StockInfo(JSONObject resultJson) {
		// 获取数据
		try {
			// Any missing key throws and skips the remaining steps. If the ids are skipped, they
			// keep their previous values, which start as "-1", and validation then blocks the
			// save.
			stock_add_brand_tv.setText(resultJson.getString("carBrand"));
			stock_add_model_tv.setText(resultJson.getString("carModel"));
			stock_add_color_tv.setText(resultJson.getString("carColor"));
			stock_add_count_et.setText(resultJson.getString("count"));
			// 获取id
			brandId = resultJson.getString("brandId");
			modelId = resultJson.getString("modelId");
			colorId = resultJson.getString("colorId");
			// 填充变更信息
			descVos = resultJson.getJSONArray("descVos");
			if (descVos != null && descVos.length() > 0) {
				for (int k = 0; k < descVos.length(); k++) {
					// 获取行布局
					View remarksView = inflater.inflate(R.layout.remarks_list_item, null);
					list_item_tv1 = (TextView) remarksView.findViewById(R.id.list_item_tv1);
					list_item_tv2 = (TextView) remarksView.findViewById(R.id.list_item_tv2);
					// addTime is parsed as milliseconds since the epoch and formatted with sdf.
					// The row at index 0 is numbered "1. ", the next "2. ", and so on.
					list_item_tv1.setText((k+1)+". "+sdf.format(new Date(Long.parseLong(
							descVos.getJSONObject(k).getString("addTime")))));
					list_item_tv2.setText(descVos.getJSONObject(k).getString("shortDesc"));
					remarks_linear.addView(remarksView);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * activity的初始化方法
	 */
	public void InitActivity() {
		// 字段初始化
		selectType = 0;
		// Sets every selection back to "-1" and every label back to its prompt, so validation
		// fails until the user chooses a brand, model and color again.
		brandId = "-1";
		modelId = "-1";
		colorId = "-1";
		// 控件初始化
		stock_add_count_et.setText("");
		stock_add_remarks_et.setText("");
		stock_add_brand_tv.setText(re.getString(R.string.type_select_brand_title));
		stock_add_model_tv.setText(re.getString(R.string.type_select_model_title));
		stock_add_color_tv.setText(re.getString(R.string.type_select_color_title));
	}
	
	// 重新获取焦点
	@Override
	public void onResume() {
		super.onResume();
		// 如果需要刷新
		if (MainActivity.instance.isRefresh[2]) {
			InitActivity();
			MainActivity.instance.isRefresh[2] = false;
		}
	}
	
	// 退出当前页面
	public void ExitActivity() {
		finish();
		// Called after finish to replace the default exit transition with the left-slide
		// animations.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
	
	// 监听返回键
	public boolean onKeyUp(int keyCode, KeyEvent event){
		 // Back is handled on key-up through ExitActivity, so it uses the same animation as the
		 // back button and the slide gesture.
		 if(keyCode== KeyEvent.KEYCODE_BACK){
			 ExitActivity();
		 }
		 // Returns false for every key, including Back after the screen has been finished.
		 return false;
	 }
}
