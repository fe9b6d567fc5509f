/*
 * Shows one sales order fetched from the server and, depending on the returned isEdit flag, lets
 * the user either edit the whole order or only change its status with a remark. onCreate reads
 * orderId and detailType from the Intent, picks the detail endpoint and calls
 * RequestStorageDetailData, whose success handler fills the screen through StorageDetailInfo. The
 * submit button then goes through VerificationInputData and SaveSellData in edit mode, or through
 * VerificationHandleData and RequestOrderHandle otherwise. Both build JSON for Tools.getURL2, and
 * on success they return customName, status and startTime to the caller before finishing. Goods
 * rows are kept in goodsLinears and listViews in the same order, because row indexes route the
 * type picker's result back to the right row.
 */
package com.example.elecarsandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.util.Tools;
import com.ralrabex.common.view.CustomProgressDialog;
import com.ralrabex.common.view.SildingRelativeLayout;
import com.ralrabex.common.view.SildingRelativeLayout.OnSildingFinishListener;
import com.ralrabex.http.requesthandler.HttpRequestHandlerPost;
import com.ralrabex.http.responsehandler.ResponseResultHandler;
import com.ralrabex.time.JudgeDate;
import com.ralrabex.time.ScreenInfo;
import com.ralrabex.time.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 查询单销帐单详情
 */
@SuppressLint("SimpleDateFormat")
public class StorageDetailActivity extends Activity implements OnClickListener
{

	/**
	 * Set to the latest created instance at the end of onCreate and never cleared in this class,
	 * so it can refer to an activity that has already finished.
	 */
	public static StorageDetailActivity intance = null;

	/** 资源 */
	private Resources re = null;
	/**
	 * Menu helper created in onCreate; onClick passes it an anchor button, this activity and a
	 * menu code (13, 14 or 15).
	 */
	private PopMenuActivity popMenu = null;
	/**
	 * Day-only format used for the date button, for VerificationTime's comparison and for turning
	 * orderDate back into milliseconds in the result Intent.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Full timestamp format, used only for the time shown in each remark title.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * A single progress dialog field shared by all three requests; each request replaces it, and
	 * each response handler cancels whichever dialog is current.
	 */
	private CustomProgressDialog dialog = null;
	private LayoutInflater inflater = null;
	/**
	 * Goods array from the detail response, read by AddGoodsEditInput in edit mode and by
	 * AddGoodsText in read-only mode.
	 */
	private JSONArray carsArray = null;
	/**
	 * Replaced by the response's remark list in StorageDetailInfo; its first entry also fills the
	 * description box in edit mode.
	 */
	private JSONArray descVos = new JSONArray();
	
	/** 侧滑页面 */
	private SildingRelativeLayout storage_silding_relative = null;
	/**
	 * Passed to the sliding layout as its touch view so scrolling and the swipe-to-close gesture
	 * can share the screen.
	 */
	private ScrollView storage_detail_scroll = null;
	/** 商品列表 */
	private LinearLayout goodsLinears;
	/** 备注列表 */
	private LinearLayout remarks_linear = null;
	/** 备注填写框Layout */
	private LinearLayout storage_remarks_linear;
	
	/** 静态显示的段落 */
	private LinearLayout storage_text_linear;
	/** 动态添加的段落 */
	private LinearLayout storage_edit_linear;
	/** 静态显示的段落 */
	private LinearLayout storage_otherText_linear;
	/** 动态添加的段落 */
	private LinearLayout storage_otherEdit_linear;

	/** 返回按钮 */
	private Button storage_detail_back_btn;
	/** 保存按钮 */
	private Button storage_submit_btn;
	/** 状态按钮 */
	private Button storage_detail_status_btn;
	/** 状态 */
	public String status = "";
	/** 日期选择按钮 */
	private Button storage_detail_date_btn;
	/** 动态添加商品按钮 */
	private Button storage_add_goods_btn = null;
	/** 添加买家按钮 */
	private Button storage_add_mj_btn;
	/** 备注编辑框 */
	private EditText storage_detail_remarks_et = null;
	/** 客户姓名 */
	public EditText storage_detail_custom_et = null;
	/** 备注标题 */
	private TextView list_item_tv1 = null;
	/** 备注内容 */
	private TextView list_item_tv2 = null;
	/** 销售编号 */
	private TextView storage_detail_order_tv;
	/** 靠单客户名 */
	private TextView storage_detail_custom_tv;
	/** 状态 */
	private TextView storage_detail_status_tv;
	/** 日期 */
	private TextView storage_detail_date_tv;
	/** 费用 */
	private TextView storage_detail_pj_tv;
	/** 改销售费用 */
	private TextView storage_detail_gxp_tv;
	/** 买家标题 */
	private TextView storage_detail_mj_title_tv;
	/** 客户电话 */
	private TextView storage_detail_mobile_tv;
	/** 商品信息 */
	private TextView storage_detail_item_tv1;
	/** 商品备注 */
	private TextView storage_detail_item_tv2;
	/** 动态添加段落 */
	private EditText storage_Edetail_remarks_et;
	/**
	 * Fee field in edit mode; its text is sent as "extra" by SaveSellData.
	 */
	private EditText storage_add_Epj_et;
	/**
	 * Sent as "ca_inf" by SaveSellData.
	 */
	private EditText storage_add_Egxp_et;

	/** 日期控件类 */
	private WheelMain wheelMain = null;
	/** 是否选择时分 */
	private boolean hasTime = false;
	/** 判断请求接口 是否成功 */
	private boolean isSuccess = false;
	/**
	 * Holds the goods entry being rendered in AddGoodsText's loop; it is overwritten on each pass.
	 */
	private JSONObject json = null;
	/** 请求接口地址 */
	private String url = "carOrder/inf.do";
	/** 单销帐编号 */
	private String orderId = "";
	/** 详情帐单类型 */
	private String detailType = "";
	/** 日期 */
	private String orderDate = "";
	/** 显示状态的文本Id */
	private int statusStrId = 0;
	/** 删除的addId */
	private String delIds = "";
	/** 是否可以修改 */
	private String isEdit = "1";

	/** 销售人员 */
	public String[] userMobiles = null;
	/**
	 * Filled together with userMobiles at the same indexes, one entry per user in the response;
	 * both stay null when the users array is empty.
	 */
	public String[] userNames = null;
	/** 添加商品列表 */
	private List<View> listViews = new ArrayList<View>();
	
	/** 保存需要的Id、姓名 */
	public String customId = "";
	/**
	 * Set from the response when the detail loads, overwritten with the typed name in
	 * SaveSellData, and returned to the caller as the "customName" extra.
	 */
	public String customName = "";
	/** 类型选择参数 */
	private int selectType = 0;
	/**
	 * Which row field ("brand", "model" or "color") the pending TypeSelectActivity result should
	 * fill; selectType holds the row's index in listViews.
	 */
	private String selectName = "brand";

	// -----------------------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window feature must be requested before setContentView, otherwise Android throws
		// when the content is already set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storage_detail);
		
		re = getResources();
		
		// 接收参数
		orderId = getIntent().getStringExtra("orderId");
		// detailType chooses the endpoint, the status menu code and which panels StorageDetailInfo
		// shows; "sendDetail" and "storageDetail" are the values compared in this class.
		detailType = getIntent().getStringExtra("detailType");

		popMenu = new PopMenuActivity();
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		// 侧滑效果
		storage_silding_relative = (SildingRelativeLayout) findViewById(R.id.storage_silding_relative);
		storage_detail_scroll = (ScrollView) findViewById(R.id.storage_detail_scroll);
		goodsLinears = (LinearLayout) findViewById(R.id.goodsLinears);
		storage_remarks_linear = (LinearLayout) findViewById(R.id.storage_remarks_linear);
		storage_text_linear = (LinearLayout) findViewById(R.id.storage_text_linear);
		storage_edit_linear = (LinearLayout) findViewById(R.id.storage_edit_linear);
		storage_otherText_linear = (LinearLayout) findViewById(R.id.storage_otherText_linear);
		storage_otherEdit_linear = (LinearLayout) findViewById(R.id.storage_otherEdit_linear);
		remarks_linear = (LinearLayout) findViewById(R.id.remarks_linear);
		/** 返回按钮 */
		storage_detail_back_btn = (Button) findViewById(R.id.storage_detail_back_btn);
		/** 保存按钮 */
		storage_submit_btn = (Button) findViewById(R.id.storage_submit_btn);
		/** 状态按钮 */
		storage_detail_status_btn = (Button) findViewById(R.id.storage_detail_status_btn);
		/** 日期选择按钮 */
		storage_detail_date_btn = (Button) findViewById(R.id.storage_detail_date_btn);
		/** 动态添加商品按钮 */
		storage_add_goods_btn = (Button) findViewById(R.id.storage_add_goods_btn);
		/** 添加买家按钮 */
		storage_add_mj_btn = (Button) findViewById(R.id.storage_add_mj_btn);
		/** 客户姓名 */
		storage_detail_custom_et = (EditText) findViewById(R.id.storage_detail_custom_et);
		/** 动态添加段落 */
		storage_Edetail_remarks_et = (EditText) findViewById(R.id.storage_Edetail_remarks_et);
		storage_add_Epj_et = (EditText) findViewById(R.id.storage_add_Epj_et);
		storage_add_Egxp_et = (EditText) findViewById(R.id.storage_add_Egxp_et);
		/** 备注编辑框 */
		storage_detail_remarks_et = (EditText) findViewById(R.id.storage_detail_remarks_et);
		/** 销售编号 */
		storage_detail_order_tv = (TextView) findViewById(R.id.storage_detail_order_tv);
		/** 靠单客户名 */
		storage_detail_custom_tv = (TextView) findViewById(R.id.storage_detail_custom_tv);
		/** 状态 */
		storage_detail_status_tv = (TextView) findViewById(R.id.storage_detail_status_tv);
		/** 日期 */
		storage_detail_date_tv = (TextView) findViewById(R.id.storage_detail_date_tv);
		/** 费用 */
		storage_detail_pj_tv = (TextView) findViewById(R.id.storage_detail_pj_tv);
		/** 改销售费用 */
		storage_detail_gxp_tv = (TextView) findViewById(R.id.storage_detail_gxp_tv);
		/** 买家标题 */
		storage_detail_mj_title_tv = (TextView) findViewById(R.id.storage_detail_mj_title_tv);
		/** 客户电话 */
		storage_detail_mobile_tv = (TextView) findViewById(R.id.storage_detail_mobile_tv);

		// A finished swipe closes the screen the same way the back button does.
		storage_silding_relative.setOnSildingFinishListener(new OnSildingFinishListener()
		{

			@Override
			public void onSildingFinish()
			{
				ExitActivity();
			}
		});
		// The scroll view is registered so the sliding layout can tell vertical scrolling inside
		// it apart from the closing swipe.
		storage_silding_relative.setTouchView(storage_detail_scroll);

		storage_detail_custom_et.setOnKeyListener(new OnKeyListener()
		{

			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2)
			{
				// Each key event on the name field copies the current text into customId, the
				// value SaveSellData sends as "customId"; returning false lets the key still reach
				// the field.
				customId = storage_detail_custom_et.getText().toString();
				return false;
			}
		});

		storage_detail_mobile_tv.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Tapping the phone number hands the shown text to Tools.dial.
				Tools.dial(StorageDetailActivity.this, storage_detail_mobile_tv.getText().toString());
			}
		});

		/** 返回按钮 */
		storage_detail_back_btn.setOnClickListener(this);
		/** 保存按钮 */
		storage_submit_btn.setOnClickListener(this);
		/** 状态按钮 */
		storage_detail_status_btn.setOnClickListener(this);
		/** 日期选择按钮 */
		storage_detail_date_btn.setOnClickListener(this);
		/** 动态添加商品按钮 */
		storage_add_goods_btn.setOnClickListener(this);
		/** 添加买家按钮 */
		storage_add_mj_btn.setOnClickListener(this);

		// The "storageDetail" type reads from bInf.do instead of the default inf.do and uses a
		// different title for the buyer section.
		if (detailType.equals("storageDetail"))
		{
			url = "carOrder/bInf.do";
			storage_detail_mj_title_tv.setText(re.getString(R.string.storage_mj_title));
		}

		// The detail request starts only after every view and listener is bound, because its
		// response handler writes into these views.
		RequestStorageDetailData();
		// The static reference is set only after the request has been started.
		intance = this;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.storage_detail_back_btn:
				ExitActivity();
				break;
			case R.id.storage_submit_btn:
				// isSuccess turns true only after a detail response with flag "0", so until the
				// data has loaded the submit button retries the load instead of saving.
				if (isSuccess)
				{
					// isEdit "0" means the order is editable: the form is validated and sent in
					// full to update.do. Any other value sends only status and remark to
					// bUpdate.do.
					if (isEdit.equals("0"))
					{
						if (VerificationInputData())
						{
							SaveSellData();
						}
					}
					else
					{
						if (VerificationHandleData())
						{
							RequestOrderHandle();
						}
					}
				}
				else
				{
					RequestStorageDetailData();
				}
				break;
			case R.id.storage_add_mj_btn:
				// userMobiles is built only when the detail response lists at least one user, so
				// before that, or with an empty list, the buyer button does nothing.
				if (userMobiles != null)
				{
					popMenu.popMenu(storage_add_mj_btn, StorageDetailActivity.this, 15);
				}
				break;
			case R.id.storage_detail_date_btn:
				popTimeMenu(storage_detail_date_btn);
				break;
			case R.id.storage_detail_status_btn:
				// Send-type details open menu code 14 on the status button, all other types open
				// code 13.
				if (detailType.equals("sendDetail"))
					popMenu.popMenu(storage_detail_status_btn, StorageDetailActivity.this, 14);
				else
					popMenu.popMenu(storage_detail_status_btn, StorageDetailActivity.this, 13);
				break;
			case R.id.storage_add_goods_btn:
				AddGoodsInput();
				break;
		}
	}

	/** 验证表单数据 */
	public boolean VerificationInputData()
	{
		// A local flag that hides the field of the same name, so validation never changes the
		// loaded state.
		boolean isSuccess = false;

		// Checks run in order and stop at the first failure: customer name, then the date, then
		// every goods row; each failure shows its own toast.
		if (storage_detail_custom_et.getText().toString().trim().length() == 0)
		{
			Tools.showToast(StorageDetailActivity.this, re.getString(R.string.guarantee_please_title) + re.getString(R.string.send_add_mj_input_ts));
			storage_detail_custom_et.requestFocus();
		}
		else if (!VerificationTime())
		{

		}
		else
		{
			// With no goods rows the loop is skipped and the form passes once name and date are
			// valid.
			if (listViews.size() > 0)
			{
				for (int i = 0; i < listViews.size(); i++)
				{
					TextView add_item_brand_tv = (TextView) listViews.get(i).findViewById(R.id.add_item_brand_tv);
					TextView add_item_model_tv = (TextView) listViews.get(i).findViewById(R.id.add_item_model_tv);
					TextView add_item_color_tv = (TextView) listViews.get(i).findViewById(R.id.add_item_color_tv);
					EditText add_count_et = (EditText) listViews.get(i).findViewById(R.id.add_count_et);

					// A row whose brand, model or color label still shows its placeholder text
					// counts as not chosen, because the picker replaces that text only on a real
					// selection.
					if (add_item_brand_tv.getText().toString().equals(re.getString(R.string.type_select_brand_title)))
					{
						Tools.showToast(StorageDetailActivity.this, re.getString(R.string.guarantee_please_title) + re.getString(R.string.type_select_brand_title));
						return false;
					}
					else if (add_item_model_tv.getText().toString().equals(re.getString(R.string.type_select_model_title)))
					{
						Tools.showToast(StorageDetailActivity.this, re.getString(R.string.guarantee_please_title) + re.getString(R.string.type_select_model_title));
						return false;
					}
					else if (add_item_color_tv.getText().toString().equals(re.getString(R.string.type_select_color_title)))
					{
						Tools.showToast(StorageDetailActivity.this, re.getString(R.string.guarantee_please_title) + re.getString(R.string.type_select_color_title));
						return false;
					}
					else if (!VerificationInputData(add_count_et, 2))
					{
						return false;
					}
				}
			}

			isSuccess = true;
		}

		return isSuccess;
	}

	/**
	 * 多条件验证
	 * 
	 * @param inputEt
	 *            需要验证的EditText
	 * @param type
	 *            验证类型 0型号、1颜色、2数量
	 */
	public boolean VerificationInputData(EditText inputEt, int type)
	{
		boolean isSuccess = false;
		// Whitespace-only input counts as empty because the text is trimmed before its length is
		// checked.
		if (inputEt.getText().toString().trim().length() == 0)
		{
			// The model message is the default for type 0 or any unknown type; type 1 picks the
			// color message and type 2 the quantity message.
			int strId = R.string.send_add_xh_input_ts;
			if (type == 1)
			{
				strId = R.string.send_add_color_input_ts;
			}
			else if (type == 2)
			{
				strId = R.string.send_add_count_input_ts;
			}
			// Focus moves before the keyboard is requested, so showSoftInput targets this field.
			inputEt.requestFocus();
			InputMethodManager im = (InputMethodManager) inputEt.getContext().getSystemService(INPUT_METHOD_SERVICE);
			// The soft keyboard is shown after focusing, so the user can type into the empty
			// field.
			im.showSoftInput(inputEt, 0);
			// The toast joins a shared "please" prefix with the field-specific message.
			Tools.showToast(StorageDetailActivity.this, re.getString(R.string.guarantee_please_title) + re.getString(strId));
		}
		else
		{
			isSuccess = true;
		}
		return isSuccess;
	}

	/** 验证时间 */
	public boolean VerificationTime()
	{
		boolean isSuccess = true;

		Date newDate = null;
		Date nowDate;
		try
		{
			// Both dates go through sdf1: formatting now and parsing it back drops the time of
			// day, so today's date gives a difference of 0 and passes, while yesterday's gives a
			// negative difference and fails.
			newDate = sdf1.parse(storage_detail_date_btn.getText().toString());
			nowDate = sdf1.parse(sdf1.format(new Date()));
			if (newDate.getTime() - nowDate.getTime() < 0)
			{
				Tools.showToast(StorageDetailActivity.this, re.getString(R.string.send_add_date_ts));
				isSuccess = false;
			}

		}
		catch (ParseException e)
		{
			// If the button text cannot be parsed, the exception is only logged and the method
			// still returns true.
			e.printStackTrace();
		}

		return isSuccess;
	}

	/** 验证处理数据 */
	public boolean VerificationHandleData()
	{
		boolean isSuccess = false;

		// The status button still shows the pending title until the user picks a status from the
		// menu, so that text means no status was chosen.
		if (storage_detail_status_btn.getText().toString().equals(re.getString(R.string.storage_status_dsh_title)))
		{
			Tools.showToast(StorageDetailActivity.this, re.getString(R.string.storage_status_choice_title));
		}
		else if (status.equals("4") || storage_detail_remarks_et.getText().toString().length() != 0)
		{
			isSuccess = true;
		}
		else
		{
			Tools.showToast(StorageDetailActivity.this, re.getString(R.string.guarantee_please_title) + re.getString(R.string.sell_remarks_input_ts));
		}

		return isSuccess;
	}

	/**
	 * @description 请求单销帐单详情数据
	 */
	public void RequestStorageDetailData()
	{
		// Without a network nothing is sent and no message is shown; the submit button can retry
		// later.
		if(Tools.isNetwork(this))
		{
			dialog = Tools.cereateProgressDialog(this, re.getString(R.string.storage_detail_request_title), 1);
			dialog.show();

			JSONObject storageDetailJson = new JSONObject();
			try
			{
				storageDetailJson.put("userId", RalrabexApplication.gAppContext.userId);
				storageDetailJson.put("orderId", orderId);// 单ID
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}

			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
			// Tools.getURL2 combines the JSON parameters with the endpoint chosen in onCreate.
			post.post(Tools.getURL2(storageDetailJson, url), new ResponseResultHandler<String>()
			{
				@Override
				public void onSuccess(String t)
				{
					super.onSuccess(t);
					// The dialog is cancelled before parsing, so a malformed response still closes
					// it and only logs the error.
					if (dialog != null)
						dialog.cancel();

					try
					{
						JSONObject resultJson = new JSONObject(t);
						// Only flag "0" counts as success; any other flag shows the generic error
						// toast and leaves isSuccess false.
						if (resultJson.getString("flag").equals("0"))
						{
							StorageDetailInfo(resultJson.getJSONObject("result"));
							// Set after StorageDetailInfo returns; because that method catches its
							// own JSON errors, a partly filled screen still counts as loaded.
							isSuccess = true;
						}
						else
						{
							RequestFailure();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg)
				{
					super.onFailure(t, strMsg);
					if (dialog != null)
						dialog.cancel();
					RequestFailure();
				}

			});
		}
	}

	/**
	 * @description 保存销售单信息
	 */
	public void SaveSellData()
	{
		// Like the other requests, nothing happens when there is no network.
		if(Tools.isNetwork(this))
		{
			dialog = Tools.cereateProgressDialog(this, re.getString(R.string.send_request_title), 1);
			dialog.show();

			JSONObject storageUpdateJson = new JSONObject();
			JSONArray cars = new JSONArray();
			try
			{
				/** 用户ID */
				storageUpdateJson.put("userId", RalrabexApplication.gAppContext.userId);
				/** 单销帐ID */
				storageUpdateJson.put("orderId", orderId);// 单ID
				/** 客户ID */
				storageUpdateJson.put("customId", customId);// 客户ID
				/** 需要删除的商品ID,逗号隔开 */
				storageUpdateJson.put("ids", delIds);
				/** 交车时间 */
				storageUpdateJson.put("sendTime", storage_detail_date_btn.getText().toString());
				/** 记住客户姓名 最后判断成功 拿客户姓名修改详情数据 */
				customName = storage_detail_custom_et.getText().toString();
				/** 记住时间 最后判断成功 拿时间修改详情数据 */
				orderDate = storage_detail_date_btn.getText().toString();
				/** 描述段落 */
				storageUpdateJson.put("shortDesc", storage_Edetail_remarks_et.getText().toString());
				/** 费用提成 */
				storageUpdateJson.put("extra", storage_add_Epj_et.getText().toString());
				/** 改销售费用 */
				storageUpdateJson.put("ca_inf", storage_add_Egxp_et.getText().toString());
				/** 状态 */
				if (storage_detail_status_btn.getText().equals(re.getString(R.string.storage_status_fc_title)))
				{
					storageUpdateJson.put("status", "3");
					status = "3";
				}
				else
				{
					storageUpdateJson.put("status", "0");
					status = "0";
				}
				/** 单销帐商品数组 */
				if (listViews.size() > 0)
				{
					// Each row becomes one JSON object read from its views; rows created by
					// AddGoodsInput carry whatever their id field holds, since only
					// AddGoodsEditInput sets that text.
					for (int j = 0; j < listViews.size(); j++)
					{
						TextView add_item_brand_tv = (TextView) listViews.get(j).findViewById(R.id.add_item_brand_tv);
						TextView add_item_model_tv = (TextView) listViews.get(j).findViewById(R.id.add_item_model_tv);
						TextView add_item_color_tv = (TextView) listViews.get(j).findViewById(R.id.add_item_color_tv);
						TextView add_item_brandId_tv = (TextView) listViews.get(j).findViewById(R.id.add_item_brandId_tv);
						TextView add_item_modelId_tv = (TextView) listViews.get(j).findViewById(R.id.add_item_modelId_tv);
						TextView add_item_colorId_tv = (TextView) listViews.get(j).findViewById(R.id.add_item_colorId_tv);
						EditText add_count_et = (EditText) listViews.get(j).findViewById(R.id.add_count_et);// 数量
						EditText add_remarks_et = (EditText) listViews.get(j).findViewById(R.id.add_remarks_et);// 备注
						TextView add_id_tv = (TextView) listViews.get(j).findViewById(R.id.add_id_tv);// addId

						JSONObject addJson = new JSONObject();
						addJson.put("id", add_id_tv.getText().toString());
						addJson.put("carBrand", add_item_brand_tv.getText().toString());
						addJson.put("carType", add_item_model_tv.getText().toString());
						addJson.put("carColor", add_item_color_tv.getText().toString());
						addJson.put("brandId", add_item_brandId_tv.getText().toString());
						addJson.put("typeId", add_item_modelId_tv.getText().toString());
						addJson.put("colorId", add_item_colorId_tv.getText().toString());
						addJson.put("carCount", add_count_et.getText().toString().trim());
						addJson.put("carDesc", add_remarks_et.getText().toString().trim());
						cars.put(addJson);
					}
				}
				// cars is always added and is empty when no rows remain; removed existing rows are
				// sent separately in "ids".
				storageUpdateJson.put("cars", cars);

			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}

			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
			post.post(Tools.getURL2(storageUpdateJson, "carOrder/update.do"), new ResponseResultHandler<String>()
			{
				@Override
				public void onSuccess(String t)
				{
					super.onSuccess(t);
					if (dialog != null)
						dialog.cancel();

					try
					{
						JSONObject resultJson = new JSONObject(t);
						String resultCord = resultJson.getString("flag");
						// Flag "0" saves and closes, "1" and "2" show their own messages, and any
						// other flag shows the general save failure.
						if (resultCord.equals("0"))
						{
							Tools.showToast(StorageDetailActivity.this, re.getString(R.string.personal_save_success_title));
							try
							{
								Intent it = new Intent();
								it.putExtra("customName", customName);
								it.putExtra("status", status);
								// startTime is the millisecond value of midnight of the submitted
								// date, sent as a string; if orderDate cannot be parsed no result
								// is set but the screen still closes.
								it.putExtra("startTime", "" + sdf1.parse(orderDate).getTime());

								StorageDetailActivity.this.setResult(RESULT_OK, it);
							}
							catch (ParseException e)
							{
								e.printStackTrace();
							}
							ExitActivity();
						}
						else if (resultCord.equals("1"))
						{
							Tools.showToast(StorageDetailActivity.this, re.getString(R.string.send_request_not_card_ts));
						}
						else if (resultCord.equals("2"))
						{
							Tools.showToast(StorageDetailActivity.this, re.getString(R.string.stock_sendOrder_failure));
						}
						else
						{
							Tools.showToast(StorageDetailActivity.this, re.getString(R.string.personal_save_failure_title));
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable t, String strMsg)
				{
					super.onFailure(t, strMsg);
					if (dialog != null)
						dialog.cancel();
					Tools.showToast(StorageDetailActivity.this, re.getString(R.string.personal_save_failure_title));
				}

			});
		}
	}

	/**
	 * @description 请求销售帐单处理
	 */
	public void RequestOrderHandle()
	{
		// Sends only order id, status and remark; the status value comes from the detail load or
		// from whatever code sets the public status field.
		if(Tools.isNetwork(this))
		{
			dialog = Tools.cereateProgressDialog(this, re.getString(R.string.storage_order_Handle_title), 1);
			dialog.show();

			JSONObject storageHandleJson = new JSONObject();
			try
			{
				storageHandleJson.put("orderId", orderId);// 单ID
				storageHandleJson.put("status", status);// 状态
				storageHandleJson.put("shortDesc", storage_detail_remarks_et.getText().toString());// 备注
			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
			}

			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
			post.post(Tools.getURL2(storageHandleJson, "carOrder/bUpdate.do"), new ResponseResultHandler<String>()
			{
				@Override
				public void onSuccess(String t)
				{
					super.onSuccess(t);
					if (dialog != null)
						dialog.cancel();
					try
					{
						JSONObject resultJson = new JSONObject(t);
						if (resultJson.getString("flag").equals("0"))
						{
							Tools.showToast(StorageDetailActivity.this, re.getString(R.string.storage_order_handle_success_title));
							try
							{
								Intent it = new Intent();
								it.putExtra("customName", customName);
								it.putExtra("status", status);
								// orderDate here is the loaded date, because this path never edits
								// the date; customName likewise comes from the detail response.
								it.putExtra("startTime", "" + sdf1.parse(orderDate).getTime());

								StorageDetailActivity.this.setResult(RESULT_OK, it);
							}
							catch (ParseException e)
							{
								e.printStackTrace();
							}
							ExitActivity();
						}
						else
						{
							Tools.showToast(StorageDetailActivity.this, re.getString(R.string.storage_order_handle_failure_title));
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable t, String strMsg)
				{
					super.onFailure(t, strMsg);
					if (dialog != null)
						dialog.cancel();
					Tools.showToast(StorageDetailActivity.this, re.getString(R.string.storage_order_handle_failure_title));
				}

			});
		}
	}

	/** 将单销帐单详情数据 赋值 */
	public void StorageDetailInfo(JSONObject detailJson)
	{
		// Any missing key ends the whole method at the first failing getString or getJSONArray;
		// views filled before that point keep their new values.
		try
		{
			storage_detail_order_tv.setText(detailJson.getString("orderIsn"));
			/** 客户ID */
			customId = detailJson.getString("customMobile");
			status = detailJson.getString("status");
			JSONArray users = detailJson.getJSONArray("users");
			// The two arrays are built together so that index j refers to the same user in both.
			if (users.length() > 0)
			{
				userMobiles = new String[users.length()];
				userNames = new String[users.length()];
				for (int j = 0; j < users.length(); j++)
				{
					JSONObject userJson = users.getJSONObject(j);
					userMobiles[j] = userJson.getString("mobile");
					userNames[j] = userJson.getString("userName");
				}
			}
			carsArray = detailJson.getJSONArray("cars");
			isEdit = detailJson.getString("isEdit");
			descVos = detailJson.getJSONArray("descVos");
			// getJSONArray throws when the key is absent rather than returning null, so this check
			// mainly guards the empty case.
			if (descVos != null && descVos.length() > 0)
			{
				for (int k = 0; k < descVos.length(); k++)
				{
					View remarksView = inflater.inflate(R.layout.remarks_list_item, null);
					list_item_tv1 = (TextView) remarksView.findViewById(R.id.list_item_tv1);
					list_item_tv2 = (TextView) remarksView.findViewById(R.id.list_item_tv2);
					String busiStr = re.getString(R.string.storage_item_buyers_title);
					// The label depends on whether the remark's mobile equals the logged-in
					// username, which separates the user's own remarks from others'.
					if (descVos.getJSONObject(k).getString("mobile").equals(RalrabexApplication.gAppContext.username))
						busiStr = re.getString(R.string.send_item_buyers_title);
					// For k = 0 the title reads "1." followed by the label, two spaces and addTime
					// (epoch milliseconds) formatted with sdf2.
					list_item_tv1.setText((k + 1) + "." + busiStr + "  " + sdf2.format(new Date(Long.parseLong(descVos.getJSONObject(k).getString("addTime")))));
					list_item_tv2.setText(descVos.getJSONObject(k).getString("shortDesc"));
					remarks_linear.addView(remarksView);
				}
			}

			// In edit mode the status starts at the pending title whatever status the response
			// held.
			if (isEdit.equals("0"))
			{
				/** 显示编辑界面 */
				statusStrId = R.string.storage_status_dsh_title;

				if (detailType.equals("sendDetail"))
					storage_remarks_linear.setVisibility(View.GONE);
				else
				{
					storage_remarks_linear.setVisibility(View.VISIBLE);
					storage_detail_status_tv.setVisibility(View.GONE);
					storage_submit_btn.setVisibility(View.VISIBLE);
				}
				// These later calls set the final state for edit mode in both detail types: the
				// status button and the editable panels are shown, the submit button is shown, and
				// the remark box is hidden again at the end.
				storage_detail_status_tv.setVisibility(View.GONE);
				storage_detail_status_btn.setVisibility(View.VISIBLE);
				storage_text_linear.setVisibility(View.GONE);
				storage_edit_linear.setVisibility(View.VISIBLE);
				storage_add_goods_btn.setVisibility(View.VISIBLE);
				storage_otherText_linear.setVisibility(View.GONE);
				storage_otherEdit_linear.setVisibility(View.VISIBLE);
				storage_remarks_linear.setVisibility(View.GONE);
				storage_submit_btn.setVisibility(View.VISIBLE);

				storage_detail_custom_et.setText(detailJson.getString("customName"));
				storage_detail_date_btn.setText(sdf1.format(new Date(Long.parseLong(detailJson.getString("startTime")))));
				// orderDate keeps the day-only form of startTime so the result Intent can turn it
				// back into milliseconds.
				orderDate = sdf1.format(new Date(Long.parseLong(detailJson.getString("startTime"))));
				storage_add_Epj_et.setText(detailJson.getString("extra"));
				storage_add_Egxp_et.setText(detailJson.getString("ca_inf"));
				if (descVos.length() > 0)
					storage_Edetail_remarks_et.setText(descVos.getJSONObject(0).getString("shortDesc"));

				// Editable rows are built only in this branch; the read-only branch uses
				// AddGoodsText instead.
				AddGoodsEditInput();
			}
			else
			{
				/** 显示文本界面 */
				if (status.equals("0"))
				{
					statusStrId = R.string.storage_status_dsh_title;
					if (detailType.equals("sendDetail"))
						storage_remarks_linear.setVisibility(View.GONE);
					else
					{
						storage_remarks_linear.setVisibility(View.VISIBLE);
						storage_detail_status_btn.setVisibility(View.VISIBLE);
						storage_detail_status_tv.setVisibility(View.GONE);
						storage_submit_btn.setVisibility(View.VISIBLE);
					}

				}
				else if (status.equals("1"))
				{
					if (detailType.equals("sendDetail"))
					{
						statusStrId = R.string.storage_status_yw_title;
						storage_remarks_linear.setVisibility(View.VISIBLE);
						storage_submit_btn.setVisibility(View.VISIBLE);
						// For a send-type order in status "1" the value sent on submit becomes
						// "2".
						status = "2";
					}
					else
					{
						statusStrId = R.string.storage_status_mjyw1_title;
						storage_remarks_linear.setVisibility(View.GONE);
					}
				}
				else if (status.equals("2"))
				{
					if (detailType.equals("sendDetail"))
					{
						statusStrId = R.string.storage_status_mjyw2_title;
						storage_remarks_linear.setVisibility(View.GONE);
					}
					else
					{
						statusStrId = R.string.storage_status_yw_title;
						storage_remarks_linear.setVisibility(View.VISIBLE);
						storage_detail_status_btn.setVisibility(View.VISIBLE);
						storage_detail_status_tv.setVisibility(View.GONE);
						storage_submit_btn.setVisibility(View.VISIBLE);
						// For other types in status "2" the value sent on submit becomes "1".
						status = "1";
					}

				}
				else if (status.equals("3"))
				{
					// Statuses "3" and "4" hide both the remark box and the submit button, so
					// these orders cannot be changed from this screen.
					statusStrId = R.string.storage_status_yfc_title;
					storage_remarks_linear.setVisibility(View.GONE);
					storage_submit_btn.setVisibility(View.GONE);
				}
				else if (status.equals("4"))
				{
					statusStrId = R.string.storage_status_yqr_title;
					storage_remarks_linear.setVisibility(View.GONE);
					storage_submit_btn.setVisibility(View.GONE);
				}
				storage_detail_mobile_tv.setText(detailJson.getString("customMobile"));
				storage_detail_custom_tv.setText(detailJson.getString("customName"));
				storage_detail_date_tv.setText(sdf1.format(new Date(Long.parseLong(detailJson.getString("startTime")))));
				orderDate = sdf1.format(new Date(Long.parseLong(detailJson.getString("startTime"))));
				storage_detail_pj_tv.setText(detailJson.getString("extra"));
				storage_detail_gxp_tv.setText(detailJson.getString("ca_inf"));
				AddGoodsText();
			}
			/** 记住靠单客户 最后判断成功 拿靠单客户修改详情数据 */
			customName = detailJson.getString("customName");

			// The text label and the status button get the same string; statusStrId was set by
			// whichever branch above matched.
			storage_detail_status_tv.setText(re.getString(statusStrId));
			storage_detail_status_btn.setText(re.getString(statusStrId));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/** 动态添加可编辑的已有商品 */
	public void AddGoodsEditInput()
	{
		try
		{
			// Each existing goods entry becomes an editable row filled from the response; the row
			// remark comes from "shortDesc" and SaveSellData sends it back as "carDesc".
			if (carsArray != null && carsArray.length() > 0)
			{
				for (int k = 0; k < carsArray.length(); k++)
				{
					final JSONObject addJson = carsArray.getJSONObject(k);
					final View layout = inflater.inflate(R.layout.send_goods_add_view, null);
					LinearLayout add_item_brand_linear = (LinearLayout) layout.findViewById(R.id.add_item_brand_linear);
					LinearLayout add_item_model_linear = (LinearLayout) layout.findViewById(R.id.add_item_model_linear);
					LinearLayout add_item_color_linear = (LinearLayout) layout.findViewById(R.id.add_item_color_linear);
					final TextView add_item_brand_tv = (TextView) layout.findViewById(R.id.add_item_brand_tv);
					final TextView add_item_model_tv = (TextView) layout.findViewById(R.id.add_item_model_tv);
					final TextView add_item_color_tv = (TextView) layout.findViewById(R.id.add_item_color_tv);
					TextView add_item_brandId_tv = (TextView) layout.findViewById(R.id.add_item_brandId_tv);
					TextView add_item_modelId_tv = (TextView) layout.findViewById(R.id.add_item_modelId_tv);
					TextView add_item_colorId_tv = (TextView) layout.findViewById(R.id.add_item_colorId_tv);
					final EditText add_count_et = (EditText) layout.findViewById(R.id.add_count_et);// 数量
					final EditText add_remarks_et = (EditText) layout.findViewById(R.id.add_remarks_et);// 备注
					TextView add_id_tv = (TextView) layout.findViewById(R.id.add_id_tv);// addId
					final Button btn = (Button) layout.findViewById(R.id.delBtn);
					add_id_tv.setText(addJson.getString("id"));
					add_item_brand_tv.setText(addJson.getString("carBrand"));
					add_item_model_tv.setText(addJson.getString("carType"));
					add_item_color_tv.setText(addJson.getString("carColor"));
					add_item_brandId_tv.setText(addJson.getString("brandId"));
					// The model id is read from the key "modelId"; SaveSellData sends this field
					// back as "typeId".
					add_item_modelId_tv.setText(addJson.getString("modelId"));
					add_item_colorId_tv.setText(addJson.getString("colorId"));
					add_count_et.setText(addJson.getString("carCount"));
					add_remarks_et.setText(addJson.getString("shortDesc"));

					/** 点击品牌触发事件 */
					add_item_brand_linear.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							// The row index is looked up at click time, so it stays correct after
							// earlier rows have been deleted.
							SelectType(listViews.indexOf(layout), "brand");
						}
					});
					/** 点击车型触发事件 */
					add_item_model_linear.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							SelectType(listViews.indexOf(layout), "model");
						}
					});
					/** 点击颜色触发事件 */
					add_item_color_linear.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							SelectType(listViews.indexOf(layout), "color");
						}
					});

					btn.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							// At least one row must remain; deleting the last one only shows a
							// toast.
							if (listViews.size() > 1)
							{
								// A confirmation dialog appears only when some field differs from
								// its placeholder or holds text; a fully blank row is removed at
								// once.
								if (!add_item_brand_tv.getText().toString().equals(re.getString(R.string.type_select_brand_title)) || !add_item_model_tv.getText().toString().equals(re.getString(R.string.type_select_model_title))
										|| !add_item_color_tv.getText().toString().equals(re.getString(R.string.type_select_color_title)) || add_count_et.getText().toString().trim().length() > 0
										|| add_remarks_et.getText().toString().trim().length() > 0)
								{
									AlertDialog.Builder builder = new AlertDialog.Builder(StorageDetailActivity.this);
									builder.setTitle(re.getString(R.string.dialog_title));
									builder.setCancelable(false);
									builder.setMessage(re.getString(R.string.send_del_ts));
									builder.setPositiveButton(re.getString(R.string.dialog_confirm_title), new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int arg1)
										{
											dialog.dismiss();
											DelGoods(layout);
											try
											{
												// The server id of the removed row is appended with
												// a trailing comma, so deleting rows 12 and 15 gives
												// "12,15,", which SaveSellData sends as "ids".
												delIds += (addJson.getString("id") + ",");
											}
											catch (JSONException e)
											{
												e.printStackTrace();
											}

										}
									});
									builder.setNegativeButton(re.getString(R.string.dialog_cancel_title), new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int arg1)
										{
											dialog.dismiss();
										}
									});
									Dialog noticeDialog = builder.create();
									noticeDialog.show();
								}
								else
								{
									DelGoods(layout);
									try
									{
										delIds += (addJson.getString("id") + ",");
									}
									catch (JSONException e)
									{
										e.printStackTrace();
									}
								}
							}
							else
							{
								Tools.showToast(StorageDetailActivity.this, re.getString(R.string.storage_detail_del_ts));
							}
						}
					});
					goodsLinears.addView(layout);
					// The row is added to the container and to listViews together; both must stay
					// in the same order for indexOf and onActivityResult to match.
					listViews.add(layout);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 选择品牌、车型、颜色
	 * 
	 * @param type
	 * @param name
	 */
	public void SelectType(int type, String name)
	{
		// Without a network the picker is not opened and nothing is remembered.
		if(Tools.isNetwork(this))
		{
			/** 类型选择 */
			selectType = type;
			selectName = name;
			Intent selectIntent = new Intent(StorageDetailActivity.this, TypeSelectActivity.class);
			// The picker's "type" extra is "0" for color, "1" for model and "2" for everything
			// else, which covers brand.
			if (name.equals("color"))
			{
				selectIntent.putExtra("type", "0");
			}
			else if (name.equals("model"))
			{
				selectIntent.putExtra("type", "1");
			}
			else
			{
				selectIntent.putExtra("type", "2");
			}
			/** 启动类型选择页面 */
			StorageDetailActivity.this.startActivityForResult(selectIntent, 0);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}

	/**
	 * 查询品牌、型号后获取Id、名称
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results with another code, such as a cancelled picker, leave the row unchanged.
		if (resultCode == Activity.RESULT_OK)
		{
			String typeId = data.getStringExtra("typeId");
			String typeName = data.getStringExtra("typeName");
			// A null id or "-1" means nothing was chosen, and the row keeps its current values.
			if (typeId != null && !typeId.equals("-1"))
			{
				// selectType is the index saved by SelectType; it must still point to the same
				// row, which holds as long as rows are not removed while the picker is open.
				View layout = listViews.get(selectType);
				TextView add_item_brand_tv = (TextView) layout.findViewById(R.id.add_item_brand_tv);
				TextView add_item_brandId_tv = (TextView) layout.findViewById(R.id.add_item_brandId_tv);
				TextView add_item_model_tv = (TextView) layout.findViewById(R.id.add_item_model_tv);
				TextView add_item_modelId_tv = (TextView) layout.findViewById(R.id.add_item_modelId_tv);
				TextView add_item_color_tv = (TextView) layout.findViewById(R.id.add_item_color_tv);
				TextView add_item_colorId_tv = (TextView) layout.findViewById(R.id.add_item_colorId_tv);
				// Only the id and label pair named by selectName is replaced; brand is the
				// fallback for any other name.
				if (selectName.equals("color"))
				{
					add_item_colorId_tv.setText(typeId);
					add_item_color_tv.setText(typeName);
				}
				else if (selectName.equals("model"))
				{
					add_item_modelId_tv.setText(typeId);
					add_item_model_tv.setText(typeName);
				}
				else
				{
					add_item_brandId_tv.setText(typeId);
					add_item_brand_tv.setText(typeName);
				}
			}
		}
	}

	/** 动态输入添加商品 */
	public void AddGoodsInput()
	{
		// A new empty row; its delete button never adds to delIds because the server has no record
		// of it yet.
		final View layout = inflater.inflate(R.layout.send_goods_add_view, null);
		final Button btn = (Button) layout.findViewById(R.id.delBtn);
		LinearLayout add_item_brand_linear = (LinearLayout) layout.findViewById(R.id.add_item_brand_linear);
		LinearLayout add_item_model_linear = (LinearLayout) layout.findViewById(R.id.add_item_model_linear);
		LinearLayout add_item_color_linear = (LinearLayout) layout.findViewById(R.id.add_item_color_linear);

		/** 点击品牌触发事件 */
		add_item_brand_linear.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				SelectType(listViews.indexOf(layout), "brand");
			}
		});
		/** 点击车型触发事件 */
		add_item_model_linear.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				SelectType(listViews.indexOf(layout), "model");
			}
		});
		/** 点击颜色触发事件 */
		add_item_color_linear.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				SelectType(listViews.indexOf(layout), "color");
			}
		});

		btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				TextView add_item_brand_tv = (TextView) layout.findViewById(R.id.add_item_brand_tv);
				TextView add_item_model_tv = (TextView) layout.findViewById(R.id.add_item_model_tv);
				TextView add_item_color_tv = (TextView) layout.findViewById(R.id.add_item_color_tv);
				final EditText add_count_et = (EditText) layout.findViewById(R.id.add_count_et);// 数量
				final EditText add_remarks_et = (EditText) layout.findViewById(R.id.add_remarks_et);// 备注

				// Same rule as for existing rows: the last row cannot be removed, and a row with
				// any content asks for confirmation first.
				if (listViews.size() > 1)
				{
					if (!add_item_brand_tv.getText().toString().equals(re.getString(R.string.type_select_brand_title)) || !add_item_model_tv.getText().toString().equals(re.getString(R.string.type_select_model_title))
							|| !add_item_color_tv.getText().toString().equals(re.getString(R.string.type_select_color_title)) || add_count_et.getText().toString().trim().length() > 0 || add_remarks_et.getText().toString().trim().length() > 0)
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(StorageDetailActivity.this);
						builder.setTitle(re.getString(R.string.dialog_title));
						builder.setCancelable(false);
						builder.setMessage(re.getString(R.string.send_del_ts));
						builder.setPositiveButton(re.getString(R.string.dialog_confirm_title), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int arg1)
							{
								dialog.dismiss();
								DelGoods(layout);
							}
						});
						builder.setNegativeButton(re.getString(R.string.dialog_cancel_title), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int arg1)
							{
								dialog.dismiss();
							}
						});
						Dialog noticeDialog = builder.create();
						noticeDialog.show();
					}
					else
					{
						DelGoods(layout);
					}
				}
				else
				{
					Tools.showToast(StorageDetailActivity.this, re.getString(R.string.storage_detail_del_ts));
				}

			}
		});
		goodsLinears.addView(layout);
		listViews.add(layout);
	}

	/** 删除商品 */
	public void DelGoods(View delView)
	{
		// Removing from both the container and listViews keeps their orders in step.
		goodsLinears.removeView(delView);
		listViews.remove(delView);
	}

	/** 将单销帐详情数据 赋值 商品+颜色+数量 */
	public void AddGoodsText()
	{
		try
		{
			// Read-only goods list: each entry becomes one text row instead of an editable form.
			if (carsArray != null && carsArray.length() > 0)
			{
				for (int i = 0; i < carsArray.length(); i++)
				{
					View layout = inflater.inflate(R.layout.storage_detail_item, null);
					storage_detail_item_tv1 = (TextView) layout.findViewById(R.id.storage_detail_item_tv1);
					storage_detail_item_tv2 = (TextView) layout.findViewById(R.id.storage_detail_item_tv2);
					json = carsArray.getJSONObject(i);
					// For i = 0 and carCount "2" this shows "1. " followed by brand, type and
					// color, then " : 2" and the unit string.
					storage_detail_item_tv1.setText((i + 1) + ". " + json.getString("carBrand") + " " + json.getString("carType") + " " + json.getString("carColor") + " : " + json.getString("carCount")
							+ re.getString(R.string.storage_item_unit_title));
					storage_detail_item_tv2.setText(json.getString("shortDesc"));

					// The divider of the last row is hidden so no line is drawn below the final
					// item.
					if (i + 1 == carsArray.length())
					{
						layout.findViewById(R.id.storage_item_view).setVisibility(View.GONE);
					}

					goodsLinears.addView(layout);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void RequestFailure()
	{
		// Shared by a failed transport and by a non-"0" flag in the detail response.
		Tools.showToast(StorageDetailActivity.this, re.getString(R.string.request_error_title));
	}

	/** 修改时间日历控件 */
	public void popTimeMenu(final Button timeBtn)
	{
		// A fresh picker view and WheelMain are created on each call; wheelMain is kept so the
		// confirm handler can read the chosen value.
		View timepickerview = LayoutInflater.from(StorageDetailActivity.this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(StorageDetailActivity.this);
		wheelMain = new WheelMain(timepickerview, hasTime);
		wheelMain.yearTitle = re.getString(R.string.renewal_year_title);
		wheelMain.monthTitle = re.getString(R.string.renewal_month_title);
		wheelMain.dayTitle = re.getString(R.string.renewal_day_title);
		wheelMain.hoursTitle = re.getString(R.string.renewal_hours_title);
		wheelMain.minuteTitle = re.getString(R.string.renewal_minute_title);
		wheelMain.screenheight = screenInfo.getHeight();

		/***** 判断是否是时间 *********************/
		String timeStr = timeBtn.getText().toString();
		Calendar calendar = Calendar.getInstance();

		// The picker starts at the button's date when it parses as yyyy-MM-dd, otherwise at the
		// current date and time.
		if (JudgeDate.isDate(timeStr, "yyyy-MM-dd"))
		{
			try
			{
				calendar.setTime(sdf1.parse(timeStr));
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}

		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January is passed to the picker as 0.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		// hasTime is never set to true in this class, so the date-only picker is used.
		if (hasTime)
		{
			wheelMain.initDateTimePicker(year, month, day, hour, min);
		}
		else
		{
			wheelMain.initDateTimePicker(year, month, day);
		}

		new AlertDialog.Builder(StorageDetailActivity.this).setTitle(re.getString(R.string.playback_choice_time_title)).setView(timepickerview)
				.setPositiveButton(re.getString(R.string.dialog_confirm_title), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Only the button text changes; VerificationTime and SaveSellData read it
						// later and expect the yyyy-MM-dd form.
						timeBtn.setText(wheelMain.getTime());
					}
				}).setNegativeButton(re.getString(R.string.dialog_cancel_title), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{}
				}).show();
	}

	/** 退出当前窗口 */
	public void ExitActivity()
	{
		// The slide-left animation is applied after finish so the closing transition uses it.
		this.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// The back key closes the screen with the same animation as the back button; false is
		// returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ExitActivity();
		}

		return false;
	}
}
