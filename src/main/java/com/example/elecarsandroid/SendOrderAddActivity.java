/*
 * Collects a new shipping order and posts it as JSON to "carOrder/add.do". The order holds a
 * number, a customer, a send date, remarks, one main goods line and any number of extra goods
 * rows, each with brand, model, color, count and remarks. Brand, model and color come from
 * TypeSelectActivity: SelectType records which row and field is being picked, and onActivityResult
 * uses that pair to place the returned id and name. Saving first passes VerificationData, then
 * SaveSendOrderData; on success it refreshes SendOrderListActivity's live instance and finishes.
 * The customer list comes from "car/users.do" when the screen opens and again on demand if that
 * first request failed.
 */
package com.example.elecarsandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

@SuppressLint("SimpleDateFormat")
public class SendOrderAddActivity extends Activity implements OnClickListener
{
	/**
	 * Shows the customer pick menu anchored to the customer button; it is created once in onCreate
	 * and reused for every click.
	 */
	private PopMenuActivity popMenu = null;
	private Resources re = null;
	/**
	 * Day-precision format shared by the initial time button text, VerificationTime's comparison
	 * and popTimeMenu's parsing, so all three must keep the same pattern.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Replaced on each popTimeMenu call; the dialog's confirm button reads the picker stored here
	 * when it is pressed.
	 */
	private WheelMain wheelMain;
	/**
	 * Progress dialog of the latest request; both request methods assign it before posting, and
	 * their callbacks cancel whatever dialog the field holds when they run.
	 */
	private CustomProgressDialog dialog = null;
	private LayoutInflater inflater = null;
	/**
	 * Extra goods rows in the order they were added to send_goods_linear; a row's position here is
	 * the index SelectType and onActivityResult use to find it.
	 */
	private List<View> listViews = new ArrayList<View>();
	private SildingRelativeLayout add_silding_relative = null;
	private ScrollView send_add_scroll = null;
	private LinearLayout send_goods_linear = null, send_brand_linear = null, send_model_linear = null;
	private LinearLayout send_color_linear = null;
	private Button send_add_back_btn = null, send_add_mj_btn = null, save_add_btn =null;
	private Button send_add_goods_btn = null, send_add_time_btn = null;
	private EditText send_add_num_et = null, send_add_remarks_et = null, send_add_pj_et = null,
					 send_add_gxp_et = null, send_add_count_et = null,send_add_goods_remarks_et = null;
	public EditText send_add_user_et = null;
	private TextView send_add_brand_tv = null, send_add_model_tv = null, send_add_color_tv = null;
	/**
	 * Stays false here, so popTimeMenu builds a date-only picker with year, month and day wheels.
	 */
	private boolean hasTime = false;
	/**
	 * Parallel arrays filled from the customer list response; they stay null until a "0" flag
	 * arrives with at least one result, and null makes the customer button request again instead
	 * of opening the menu.
	 */
	public String[] userMobiles = null, userNames = null;
	/**
	 * Set on any "0" flag, even with an empty list, so an empty list stops the customer button
	 * from requesting again.
	 */
	private boolean isSuccess = false;
	/**
	 * Kept equal to the customer field's text by the TextWatcher in onCreate and sent as
	 * "customId" when saving.
	 */
	public String customId = "";
	/**
	 * -1 means the main goods fields; any other value is an index into listViews. SelectType sets
	 * it before launching the picker.
	 */
	private int selectType = 0;
	/**
	 * One of "brand", "model" or "color"; it tells onActivityResult which field of the chosen row
	 * receives the result.
	 */
	private String selectName = "brand";
	/**
	 * "-1" marks a main goods field with no choice yet; VerificationData rejects the save and
	 * ExitActivity asks for confirmation based on this marker.
	 */
	private String brandId = "-1", modelId = "-1", colorId = "-1";
	/**
	 * Static handle set at the end of onCreate and cleared in onDestroy.
	 */
	public static SendOrderAddActivity intance = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_order_add);
        re = getResources();
        popMenu = new PopMenuActivity();
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        add_silding_relative = (SildingRelativeLayout) findViewById(R.id.add_silding_relative);
        send_add_scroll = (ScrollView) findViewById(R.id.send_add_scroll);
        send_goods_linear = (LinearLayout) findViewById(R.id.send_goods_linear);
        send_brand_linear = (LinearLayout) findViewById(R.id.send_brand_linear);
        send_model_linear = (LinearLayout) findViewById(R.id.send_model_linear);
        send_color_linear = (LinearLayout) findViewById(R.id.send_color_linear);
        send_add_back_btn = (Button) findViewById(R.id.send_add_back_btn);
        send_add_mj_btn = (Button) findViewById(R.id.send_add_mj_btn);
        save_add_btn = (Button) findViewById(R.id.save_add_btn);
        send_add_goods_btn = (Button) findViewById(R.id.send_add_goods_btn);
        send_add_time_btn = (Button) findViewById(R.id.send_add_time_btn);
        send_add_num_et = (EditText) findViewById(R.id.send_add_num_et);
        send_add_user_et = (EditText) findViewById(R.id.send_add_user_et);
        send_add_remarks_et = (EditText) findViewById(R.id.send_add_remarks_et);
        send_add_pj_et = (EditText) findViewById(R.id.send_add_pj_et);
        send_add_gxp_et = (EditText) findViewById(R.id.send_add_gxp_et);
        send_add_count_et = (EditText) findViewById(R.id.send_add_count_et);
        send_add_goods_remarks_et = (EditText) findViewById(R.id.send_add_goods_remarks_et);
        send_add_brand_tv = (TextView) findViewById(R.id.send_add_brand_tv);
        send_add_model_tv = (TextView) findViewById(R.id.send_add_model_tv);
        send_add_color_tv = (TextView) findViewById(R.id.send_add_color_tv);
        
        // A finished swipe closes the screen directly, without ExitActivity's unsaved-data
        // confirmation.
        add_silding_relative.setOnSildingFinishListener(new OnSildingFinishListener()
        {   
			public void onSildingFinish() 
			{	
				SendOrderAddActivity.this.finish();
			}
		});
        
        add_silding_relative.setTouchView(send_brand_linear);
        add_silding_relative.setTouchView(send_model_linear);
        add_silding_relative.setTouchView(send_color_linear);
        add_silding_relative.setTouchView(send_add_scroll);
        
        // Starts at today's date, which VerificationTime accepts because dates equal to today
        // pass.
        send_add_time_btn.setText(sdf.format(new Date()));
        send_brand_linear.setOnClickListener(this);
        send_model_linear.setOnClickListener(this);
        send_color_linear.setOnClickListener(this);
        send_add_back_btn.setOnClickListener(this);
        send_add_mj_btn.setOnClickListener(this);
        send_add_goods_btn.setOnClickListener(this);
        send_add_time_btn.setOnClickListener(this);
        save_add_btn.setOnClickListener(this);
        // Each edit copies the whole field into customId, so the value saved is whatever the field
        // shows at save time.
        send_add_user_et.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				customId = send_add_user_et.getText().toString();
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after){}	
			public void afterTextChanged(Editable s){}
		});
        // The customer list is requested as soon as the screen opens; the static handle is
        // published only after setup is complete.
        this.RequestBusiData();
        intance = this;
    }

	public void onClick(View v)
	{
		switch (v.getId()) 
    	{
			case R.id.send_add_back_btn:
				ExitActivity();
				break;
			case R.id.save_add_btn:
				// SaveSendOrderData runs only when every check passes; VerificationData has
				// already shown a toast for the first failure.
				if(this.VerificationData())
				{
					this.SaveSendOrderData();
				}				
				break;
			case R.id.send_add_mj_btn:
				// List loaded: open the menu. Not loaded and no successful reply yet: ask again. A
				// successful reply with an empty list leaves the click with no effect.
				if(userMobiles!=null)
				{
					popMenu.popMenu(send_add_mj_btn, SendOrderAddActivity.this, 12);
				}
				else if(!isSuccess)
				{
					this.RequestBusiData();
				}				
				break;
			case R.id.send_add_time_btn:
				this.popTimeMenu(send_add_time_btn);
				break;
			case R.id.send_brand_linear:
				this.SelectType(-1, "brand");
				break;
			case R.id.send_model_linear:
				this.SelectType(-1, "model");
				break;
			case R.id.send_color_linear:
				this.SelectType(-1, "color");
				break;
			case R.id.send_add_goods_btn:
				this.AddGoodsInput();
				break;
			default:
				break;
		}	
	}
	
	/**
	 * Remembers the target row (type: -1 for the main line, otherwise a listViews index) and field
	 * before opening the picker, because the result returns only an id and a name. Without a
	 * network connection nothing happens and no message is shown. The "type" extra is "0" for
	 * color, "1" for model and "2" for any other name.
	 */
	public void SelectType(int type, String name)
	{
		if(Tools.isNetwork(SendOrderAddActivity.this))
		{
			selectType = type;
			selectName = name;
			Intent selectIntent = new Intent(SendOrderAddActivity.this, TypeSelectActivity.class);
    		if(name.equals("color"))
    		{
    			selectIntent.putExtra("type", "0");
    		}
    		else if(name.equals("model"))
    		{
    			selectIntent.putExtra("type", "1");
    		}
    		else
    		{
    			selectIntent.putExtra("type", "2");
    		}
			startActivityForResult(selectIntent, 0);
			SendOrderAddActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
	}	
	
	/**
	 * Ignores cancelled pickers and results whose typeId is null or "-1". It then writes into the
	 * main fields or into the row chosen by selectType, depending on what SelectType stored before
	 * the picker opened. The request code is not checked, so any result is handled this way.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (resultCode == RESULT_OK) 
    	{
    		String typeId = data.getStringExtra("typeId");
    		String typeName = data.getStringExtra("typeName");
    		if(typeId!=null&&!typeId.equals("-1"))
    		{
    			// The main line keeps its ids in the brandId/modelId/colorId fields and shows the
    			// name in its label.
    			if(selectType==-1)
    			{
    				if(selectName.equals("color"))
    				{
    					colorId = typeId;
    					send_add_color_tv.setText(typeName);
    				}
    				else if(selectName.equals("model"))
    				{
    					modelId = typeId;
    					send_add_model_tv.setText(typeName);
    				}
    				else
    				{
    					brandId = typeId;
    					send_add_brand_tv.setText(typeName);
    				}
    			}
    			else
    			{
    				// Extra rows have no id fields of their own, so each row keeps its id in a
    				// TextView beside its label; SaveSendOrderData later reads those TextViews
    				// back.
    				View layout = listViews.get(selectType);
    				TextView add_item_brand_tv = (TextView) layout.findViewById(R.id.add_item_brand_tv);
    				TextView add_item_brandId_tv = (TextView) layout.findViewById(R.id.add_item_brandId_tv);
    				TextView add_item_model_tv = (TextView) layout.findViewById(R.id.add_item_model_tv);
    				TextView add_item_modelId_tv = (TextView) layout.findViewById(R.id.add_item_modelId_tv);
    				TextView add_item_color_tv = (TextView) layout.findViewById(R.id.add_item_color_tv);
    				TextView add_item_colorId_tv = (TextView) layout.findViewById(R.id.add_item_colorId_tv);
    				if(selectName.equals("color"))
    				{
    					add_item_colorId_tv.setText(typeId);
    					add_item_color_tv.setText(typeName);
    				}
    				else if(selectName.equals("model"))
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
    } 
	
	/**
	 * Inflates one extra goods row, wires its three picker areas and its delete button, and adds
	 * it to both the screen and listViews. This keeps the two lists in the same order.
	 */
	public void AddGoodsInput()
	{
		View layout = inflater.inflate(R.layout.send_goods_add_view, null);
		Button btn = (Button) layout.findViewById(R.id.delBtn);
		LinearLayout add_item_brand_linear = (LinearLayout) layout.findViewById(R.id.add_item_brand_linear);
		LinearLayout add_item_model_linear = (LinearLayout) layout.findViewById(R.id.add_item_model_linear);
		LinearLayout add_item_color_linear = (LinearLayout) layout.findViewById(R.id.add_item_color_linear);
		
		add_item_brand_linear.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The index is looked up at click time, not captured when the row is created, so
				// deleting an earlier row shifts it correctly. For example, with rows A, B and C,
				// deleting A makes a click on B pass 0 instead of 1.
				SendOrderAddActivity.this.SelectType(listViews.indexOf(layout), "brand");
			}
		});
		
		add_item_model_linear.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				SendOrderAddActivity.this.SelectType(listViews.indexOf(layout), "model");
			}
		});
		
		add_item_color_linear.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				SendOrderAddActivity.this.SelectType(listViews.indexOf(layout), "color");
			}
		});
		
		btn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(SendOrderAddActivity.this);
	    		builder.setTitle(re.getString(R.string.dialog_title));
	    		builder.setCancelable(false);
	    		builder.setMessage(re.getString(R.string.send_del_ts));
	    		builder.setPositiveButton(re.getString(R.string.dialog_confirm_title), new DialogInterface.OnClickListener()
	    		{   
	    			public void onClick(DialogInterface dialog, int which) 
	    			{
	    				dialog.dismiss();
	    				// Removing the row from both listViews and the container keeps indices
	    				// aligned with what is displayed.
	    				listViews.remove(layout);
	    				SendOrderAddActivity.this.send_goods_linear.removeView(layout);
					}
	    		});
	    		builder.setNegativeButton(re.getString(R.string.dialog_cancel_title), new DialogInterface.OnClickListener()
	    		{   
	    			public void onClick(DialogInterface dialog, int which)
	    			{   
	    				dialog.dismiss();   
					}
	    		});
	    		Dialog noticeDialog = builder.create();
	    		noticeDialog.show();
			}
		});
		send_goods_linear.addView(layout);
		listViews.add(layout);
	}
	
	/**
	 * Runs the checks in order and stops at the first failure, which shows a toast and returns
	 * false. The order is: number non-empty and at most 30 characters after trimming, customer
	 * non-empty and at most 20, date not before today, main brand, model and color chosen, main
	 * count non-empty, then every extra row. A 31-character order number, for example, fails at
	 * the second branch.
	 */
	public boolean VerificationData()
	{
		boolean isOK = false;
		if(send_add_num_et.getText().toString().trim().length()==0)
		{
			Tools.showToast(this, re.getString(R.string.guarantee_please_title)+re.getString(R.string.send_add_num_input_ts));
			send_add_num_et.requestFocus();
		}
		else if(send_add_num_et.getText().toString().trim().length()>30)
		{
			Tools.showToast(this, re.getString(R.string.send_add_num2_input_ts));
			send_add_num_et.requestFocus();
		}
		else if(send_add_user_et.getText().toString().trim().length()==0)
		{
			Tools.showToast(this, re.getString(R.string.guarantee_please_title)+re.getString(R.string.send_add_mj_input_ts));
			send_add_user_et.requestFocus();
		}
		else if(send_add_user_et.getText().toString().trim().length()>20)
		{
			Tools.showToast(this, re.getString(R.string.send_add_mj2_input_ts));
			send_add_user_et.requestFocus();
		}
		else if(!this.VerificationTime())
		{
			// VerificationTime has already shown its message
		}
		else if(brandId.equals("-1"))
		{
			Tools.showToast(this, re.getString(R.string.guarantee_please_title)+re.getString(R.string.type_select_brand_title));
		}
		else if(modelId.equals("-1"))
		{
			Tools.showToast(this, re.getString(R.string.guarantee_please_title)+re.getString(R.string.type_select_model_title));
		}
		else if(colorId.equals("-1"))
		{
			Tools.showToast(this, re.getString(R.string.guarantee_please_title)+re.getString(R.string.type_select_color_title));
		}
		else if(!this.VerificationInputData(send_add_count_et, 2))
		{
			// VerificationInputData has already shown its message
		}
		else
		{
			// A row counts as unpicked while its label still equals the picker title string, since
			// rows have no "-1" marker. The first bad row returns false immediately.
			if(listViews.size()>0)
			{
				for(int i=0; i<listViews.size(); i++)
				{
					TextView add_item_brand_tv = (TextView) listViews.get(i).findViewById(R.id.add_item_brand_tv);
					TextView add_item_model_tv = (TextView) listViews.get(i).findViewById(R.id.add_item_model_tv);
					TextView add_item_color_tv = (TextView) listViews.get(i).findViewById(R.id.add_item_color_tv);
					EditText add_count_et = (EditText) listViews.get(i).findViewById(R.id.add_count_et);
					if(add_item_brand_tv.getText().toString().equals(re.getString(R.string.type_select_brand_title)))
					{
						Tools.showToast(this, re.getString(R.string.guarantee_please_title)+re.getString(R.string.type_select_brand_title));
						return false;
					}
					else if(add_item_model_tv.getText().toString().equals(re.getString(R.string.type_select_model_title)))
					{
						Tools.showToast(this, re.getString(R.string.guarantee_please_title)+re.getString(R.string.type_select_model_title));
						return false;
					}
					else if(add_item_color_tv.getText().toString().equals(re.getString(R.string.type_select_color_title)))
					{
						Tools.showToast(this, re.getString(R.string.guarantee_please_title)+re.getString(R.string.type_select_color_title));
						return false;
					}
					else if(!this.VerificationInputData(add_count_et, 2))
					{
						return false;
					}
				}
			}
			isOK=true;
		}
		return isOK;
	}
	
	/**
	 * Compares at day precision: today is formatted and parsed again, which drops the time of day.
	 * A button showing today's date therefore parses to the same midnight, the difference is 0,
	 * and the date is accepted; yesterday gives a negative difference and is rejected. If the
	 * button text cannot be parsed, the stack trace is printed and true is returned.
	 */
	public boolean VerificationTime()
	{
		try
		{
			Date inputTime = sdf.parse(send_add_time_btn.getText().toString());
			Date nowTime = sdf.parse(sdf.format(new Date()));
			if(inputTime.getTime()-nowTime.getTime()<0)
			{
				Tools.showToast(SendOrderAddActivity.this, re.getString(R.string.send_add_date_ts));
				return false;
			}
		}
		catch(ParseException e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Checks only that the trimmed text is non-empty; the content is not checked as a number. When
	 * empty, it picks the message by type: 1 uses send_add_color_input_ts, 2 uses
	 * send_add_count_input_ts, and any other value uses send_add_xh_input_ts. It then focuses the
	 * field, opens the soft keyboard and shows the toast.
	 */
	public boolean VerificationInputData(EditText inputEt, int type)
	{
		boolean isOK = false;
		if(inputEt.getText().toString().trim().length()==0)
		{
			int strId = R.string.send_add_xh_input_ts;
			if(type==1)
			{
				strId = R.string.send_add_color_input_ts;
			}
			else if(type==2)
			{
				strId = R.string.send_add_count_input_ts;
			}
			inputEt.requestFocus();
			InputMethodManager im = (InputMethodManager) inputEt.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);  
			im.showSoftInput(inputEt, 0);
			Tools.showToast(this, re.getString(R.string.guarantee_please_title)+re.getString(strId));
		}
		else
		{
			isOK=true;
		}
		return isOK;
	}
	
	/**
	 * Without a network connection it returns silently. Otherwise it builds the order object with
	 * a "cars" array: the main goods line first, then each extra row in listViews order. Each
	 * entry sends both the display names and the ids.
	 */
	public void SaveSendOrderData()
	{
		if(Tools.isNetwork(this))
		{
			dialog = Tools.cereateProgressDialog(this, re.getString(R.string.send_request_title), 1);
	    	dialog.show();
	    	JSONObject sendAddJson = new JSONObject();
	    	try 
			{
	    		JSONArray cars = new JSONArray();
	    		sendAddJson.put("userId", RalrabexApplication.gAppContext.userId);
	    		sendAddJson.put("order_isn", send_add_num_et.getText().toString().trim());
	    		sendAddJson.put("customId", customId);
	    		sendAddJson.put("sendTime", send_add_time_btn.getText().toString());
	    		sendAddJson.put("shortDesc", send_add_remarks_et.getText().toString());
	    		sendAddJson.put("extra", send_add_pj_et.getText().toString());
	    		sendAddJson.put("ca_inf", send_add_gxp_et.getText().toString());
	    		JSONObject goodsJson = new JSONObject();
	    		goodsJson.put("carBrand", send_add_brand_tv.getText().toString());
	    		goodsJson.put("carType", send_add_model_tv.getText().toString());
	    		goodsJson.put("carColor", send_add_color_tv.getText().toString());
	    		goodsJson.put("carCount", send_add_count_et.getText().toString().trim());
	    		goodsJson.put("carDesc", send_add_goods_remarks_et.getText().toString().trim());
	    		goodsJson.put("brandId", brandId);
	    		goodsJson.put("typeId", modelId);
	    		goodsJson.put("colorId", colorId);
	    		// The main line is put into the array before the extra rows, so the server always
	    		// receives it at index 0.
	    		cars.put(goodsJson);
	    		if(listViews.size()>0)
				{
					for(int j=0; j<listViews.size(); j++)
					{
						TextView add_item_brand_tv = (TextView) listViews.get(j).findViewById(R.id.add_item_brand_tv);
						TextView add_item_model_tv = (TextView) listViews.get(j).findViewById(R.id.add_item_model_tv);
						TextView add_item_color_tv = (TextView) listViews.get(j).findViewById(R.id.add_item_color_tv);
						TextView add_item_brandId_tv = (TextView) listViews.get(j).findViewById(R.id.add_item_brandId_tv);
						TextView add_item_modelId_tv = (TextView) listViews.get(j).findViewById(R.id.add_item_modelId_tv);
						TextView add_item_colorId_tv = (TextView) listViews.get(j).findViewById(R.id.add_item_colorId_tv);
						EditText add_count_et = (EditText) listViews.get(j).findViewById(R.id.add_count_et);
						EditText add_remarks_et = (EditText) listViews.get(j).findViewById(R.id.add_remarks_et);
						JSONObject addJson = new JSONObject();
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
	    		sendAddJson.put("cars", cars);
			}
			catch (JSONException e1) 
			{
				e1.printStackTrace();
			}
			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
	     	post.post(Tools.getURL2(sendAddJson, "carOrder/add.do"), new ResponseResultHandler<String>()
			{
				// Flag "0" refreshes the list screen and closes this one. Flags "1", "3" and "4"
				// show their own messages, and any other flag shows a generic save failure. On
				// every non-success path the form stays open so the user can retry.
				public void onSuccess(String t) 
				{
					super.onSuccess(t);
					dialog.cancel();
					try 
					{
						JSONObject resultJson = new JSONObject(t);
						String resultCord = resultJson.getString("flag");
						if(resultCord.equals("0"))
						{
							Tools.showToast(SendOrderAddActivity.this, re.getString(R.string.personal_save_success_title));
							// The list screen's static handle is null when that activity is not
							// alive, so the refresh is skipped then.
							if(SendOrderListActivity.intance!=null)
							{
								SendOrderListActivity.intance.RefreshOrderData(false);
							}
							SendOrderAddActivity.this.finish();
							SendOrderAddActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
						}
						else if(resultCord.equals("1"))
						{
							Tools.showToast(SendOrderAddActivity.this, re.getString(R.string.send_request_ts));
						}
						else if(resultCord.equals("3"))
						{
							Tools.showToast(SendOrderAddActivity.this, re.getString(R.string.send_request_not_card_ts));
						}
						else if(resultCord.equals("4"))
						{
							Tools.showToast(SendOrderAddActivity.this, re.getString(R.string.stock_sendOrder_failure));
						}
						else
						{
							Tools.showToast(SendOrderAddActivity.this, re.getString(R.string.personal_save_failure_title));
						}
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
				
				public void onFailure(Throwable t, String strMsg)
				{
					super.onFailure(t, strMsg);
					dialog.cancel();
					Tools.showToast(SendOrderAddActivity.this, re.getString(R.string.personal_save_failure_title));
				}
			});
		}
	}
	
	/**
	 * Posts the user id and, on flag "0", fills userMobiles and userNames position by position
	 * from results[j].mobile and results[j].userName. Any other flag or a transport failure shows
	 * an error and leaves isSuccess false, so the next customer button click retries.
	 */
	public void RequestBusiData()
	{
		if(Tools.isNetwork(this))
		{
			dialog = Tools.cereateProgressDialog(this, re.getString(R.string.send_request_busi_title), 1);
	    	dialog.show();
	    	JSONObject sendBusiJson = new JSONObject();
	    	try 
			{
	    		sendBusiJson.put("userId", RalrabexApplication.gAppContext.userId);
			}
			catch (JSONException e1) 
			{
				e1.printStackTrace();
			}
			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
	     	post.post(Tools.getURL2(sendBusiJson, "car/users.do"), new ResponseResultHandler<String>()
			{
				public void onSuccess(String t)
				{
					super.onSuccess(t);
					dialog.cancel();
					try 
					{
						JSONObject resultJson = new JSONObject(t);
						String resultCord = resultJson.getString("flag");
						if(resultCord.equals("0"))
						{
							JSONArray results = resultJson.getJSONArray("results");
							if(results.length()>0)
							{
								userMobiles = new String[results.length()];
								userNames = new String[results.length()];
								for(int j=0; j<results.length(); j++)
								{
									JSONObject userJson = results.getJSONObject(j);
									userMobiles[j] = userJson.getString("mobile");
									userNames[j] = userJson.getString("userName");
								}
							}
							else
							{
								// An empty list leaves the arrays null but still marks success
								// below, so no automatic retry follows.
								Tools.showToast(SendOrderAddActivity.this, re.getString(R.string.tagging_search_child_null_ts));
							}
							isSuccess = true;
						}
						else
						{
							Tools.showToast(SendOrderAddActivity.this, re.getString(R.string.request_error_title));
						}
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
				
				public void onFailure(Throwable t, String strMsg)
				{
					super.onFailure(t, strMsg);
					dialog.cancel();
					Tools.showToast(SendOrderAddActivity.this, re.getString(R.string.request_error_title));
				}
			});
		}		
	}
	
	/**
	 * Opens a wheel picker seeded from the button's current text when it is a valid yyyy-MM-dd
	 * date, otherwise from the current time. Confirm writes the picker's time back into the
	 * button; cancel leaves the button unchanged.
	 */
	public void popTimeMenu(final Button timeBtn)
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview=inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, hasTime);
	    wheelMain.yearTitle = re.getString(R.string.renewal_year_title);
	    wheelMain.monthTitle = re.getString(R.string.renewal_month_title);
	    wheelMain.dayTitle = re.getString(R.string.renewal_day_title);
	    wheelMain.hoursTitle = re.getString(R.string.renewal_hours_title);
	    wheelMain.minuteTitle = re.getString(R.string.renewal_minute_title);
	    wheelMain.screenheight = screenInfo.getHeight();
	    String timeStr = timeBtn.getText().toString();
	    Calendar calendar = Calendar.getInstance();
	    if (JudgeDate.isDate(timeStr, "yyyy-MM-dd"))
	    {
	    	try 
	    	{
	    		calendar.setTime(sdf.parse(timeStr));
			}
	    	catch (ParseException e)
	    	{
				e.printStackTrace();
			}
		}
	    int year = calendar.get(Calendar.YEAR);
	    // Calendar.MONTH is zero-based and is passed to the picker unchanged.
	    int month = calendar.get(Calendar.MONTH);
	    int day = calendar.get(Calendar.DATE);
	    int hour = calendar.get(Calendar.HOUR_OF_DAY);
	    int min = calendar.get(Calendar.MINUTE);
	    if (hasTime)
	    {
			wheelMain.initDateTimePicker(year, month, day, hour, min);
		}
	    else 
	    {
			wheelMain.initDateTimePicker(year, month, day);
		}
		new AlertDialog.Builder(this).setTitle(re.getString(R.string.playback_choice_time_title)).setView(timepickerview)
		.setPositiveButton(re.getString(R.string.dialog_confirm_title),new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				timeBtn.setText(wheelMain.getTime());
			}
		}).setNegativeButton(re.getString(R.string.dialog_cancel_title),new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {}
		}).show();
	}
	
	/**
	 * Asks for confirmation only if something was entered: any extra row, customer text, a chosen
	 * main brand, model or color, or a main count. Order number, date and remarks alone do not
	 * trigger the prompt. With nothing entered it closes at once with the slide-left animation.
	 */
	public void ExitActivity()
	{
		if(listViews.size()>0||send_add_user_et.getText().toString().trim().length()>0||!brandId.equals("-1")||!modelId.equals("-1")
		   ||!colorId.equals("-1")||send_add_count_et.getText().toString().trim().length()>0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle(re.getString(R.string.dialog_title));
    		builder.setCancelable(false);
    		builder.setMessage(re.getString(R.string.send_add_exit_ts));
    		builder.setPositiveButton(re.getString(R.string.dialog_confirm_title), new DialogInterface.OnClickListener()
    		{   
    			public void onClick(DialogInterface dialog, int which) 
    			{
    				dialog.dismiss();
    				SendOrderAddActivity.this.finish();
    				SendOrderAddActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
    		});
    		builder.setNegativeButton(re.getString(R.string.dialog_cancel_title), new DialogInterface.OnClickListener()
    		{   
    			public void onClick(DialogInterface dialog, int which)
    			{   
    				dialog.dismiss();   
				}
    		});
    		Dialog noticeDialog = builder.create();
    		noticeDialog.show();
		}
		else
		{
			this.finish();
			SendOrderAddActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	}
	
    public boolean onKeyUp(int keyCode, KeyEvent event) 
	{   
        // The back key goes through the same unsaved-data check as the back button; false is
        // returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	this.ExitActivity();
        }
		return false;
	}  

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the static handle so it no longer refers to this destroyed activity.
		intance = null;
	}
}
