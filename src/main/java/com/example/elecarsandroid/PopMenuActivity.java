/*
 * Builds and shows the app's popup windows: drop-down pickers, a share/sell phone-number form, a
 * device-binding list, a fence add/edit form, a photo-source menu and a full-size photo viewer.
 * Each pop method inflates its own layout and wires its listeners. It then stores a new
 * PopupWindow in the shared mPopWindow field and shows it. The choice the user makes is written
 * straight into public fields or views of other screens, reached through their static instance
 * references. For the full-screen popups, an isPop flag on the owning screen is set before showing
 * and cleared in onDismiss, so a second call while one is open returns early.
 */
package com.example.elecarsandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.util.Tools;
import com.ralrabex.common.widgets.AsyncImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each pop method takes the Context it needs as a parameter and keeps it in mContext; none of the
 * shown methods calls inherited Activity methods on this instance.
 */
public class PopMenuActivity extends Activity 
{
	/**
	 * Every pop call replaces this field. Listeners read it when clicked, not when created, so
	 * they always dismiss the popup created most recently.
	 */
	public PopupWindow mPopWindow=null;
	
	private LayoutInflater inflater=null;
	private View layout=null;
	
	private LinearLayout maxHeadMainLinear=null;
	private RelativeLayout headMainLinear=null;
	private EditText encNameEt,encBjEt=null;
	private CheckBox encArriveCb,encLeaveCb,encStatusCb=null;
	private Button head_cancel_btn,head_photo_btn,head_native_btn=null;
	private LinearLayout head_linear=null;
	
	private EditText share_mobile_et=null;
	private Button share_cancel_btn,share_confirm_btn=null;
		
	private AsyncImageView maxFaceImg=null;
	
	private LinearLayout share_menu_linear=null;
	private TextView shareTitleTv=null;
	
	private ListView listView=null;
	private ArrayAdapter<String> arrayAdapter=null;
	private String statusStr="";
	
	private Context mContext=null;
	
	/**
	 * Item clicks in popMenu only apply a choice while this is false; the shown code only ever
	 * sets it to false.
	 */
	private boolean isNull=false;
	
	/**
	 * Scratch value for the fence save check, holding the trimmed name first and then the trimmed
	 * radius text.
	 */
	private String vStr="";
	
	/**
	 * Maps a list position to the code stored on the target screen: position 0 gives -1, position
	 * 2 gives 1. Several menu types share it, so their lists must have these positions.
	 */
	private int[] status={-1,0,1,2};
	/**
	 * Card validity codes by list position; position 4 gives 3 and position 5 gives 100.
	 */
	private int[] lifes={-1,0,1,2,3,100};
	private int[] scaleTypes={0,1,2};
	/**
	 * Alarm codes by position. Menu type 2 indexes it directly (position 0 gives -1), while type
	 * 11 uses position+1, so position 0 gives 0.
	 */
	private int[] alarms={-1,0,1,2,3,4,5,6};
	
	/**
	 * Filled only in fence edit mode and read again later by the save and delete listeners, which
	 * run only when type is 1.
	 */
	private JSONObject detailJson=null;
	/**
	 * Parts of the stored "latlng" string split on '|': index 0 is the radius text, and indexes 1
	 * and 2 are reused as latitude and longitude on save.
	 */
	private String[] latlngs=null;
	
	/**
	 * Shows a drop-down list under a button. menuType picks both the item source and the field
	 * that receives the choice. The button's right-hand arrow is switched while the list is open.
	 */
	public void popMenu(final Button button,Context context,final int menuType)
	{
		mContext=context;
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.pop_menu, null);
		
		listView=(ListView)layout.findViewById(R.id.aListView);
		
		// Fixed lists come from string-array resources. Types 3, 4, 5, 12 and 15 use arrays held
		// by other screens, so those screens must already exist.
		if(menuType==0||menuType==1)//设备状态
			arrayAdapter=new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.menuTv,context.getApplicationContext().getResources().getStringArray(R.array.array_dev_status));
		else if(menuType==2)//告警类型
			arrayAdapter=new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.menuTv,context.getApplicationContext().getResources().getStringArray(R.array.array_alarm_type));
		else if(menuType==3||menuType==4)//设备号
		{
			if(menuType==3)
			{
				// With no device list loaded yet, it sets isDialog, calls RequestDevList and
				// returns without building or showing any popup. Nothing in this method reopens it
				// later.
				if(CartListActivity.instance.devStrs==null)
				{
					CartListActivity.instance.isDialog=true;
					CartListActivity.instance.RequestDevList();
					return;
				}
				
				arrayAdapter=new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.menuTv,CartListActivity.instance.devStrs);
			}else if(menuType==4){
				if(CartListActivity.instance.devStrs==null)
				{
					CartListActivity.instance.isDialog=true;
					CartListActivity.instance.RequestDevList();
					return;
				}

				arrayAdapter=new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.menuTv,CartListActivity.instance.devStrs);
			}
			
			// Types 3 to 5 reset the flag so clicks on the device list are applied.
			isNull=false;
		}else if(menuType==5)
		{
			// Same early return as types 3 and 4, except isDialog is not set for this screen.
			if(MobileControlActivity.instance.devStrs==null)
			{
				MobileControlActivity.instance.RequestDevList();
				return;
			}
			
			arrayAdapter=new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.menuTv,MobileControlActivity.instance.devStrs);
			
			isNull=false;
		}else if(menuType==6)//磅房类型
			arrayAdapter=new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.menuTv,context.getApplicationContext().getResources().getStringArray(R.array.array_scale_type));
		else if(menuType==7)//车买卖状态
			arrayAdapter=new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.menuTv,context.getApplicationContext().getResources().getStringArray(R.array.array_scale_status));
		else if(menuType==8)//办卡状态
			arrayAdapter=new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.menuTv,context.getApplicationContext().getResources().getStringArray(R.array.array_card_status));
		else if(menuType==9||menuType==10)//办卡有效期
			arrayAdapter=new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.menuTv,context.getApplicationContext().getResources().getStringArray(R.array.array_card_life));
		else if(menuType==11)//维修配件
			arrayAdapter=new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.menuTv,context.getApplicationContext().getResources().getStringArray(R.array.array_repair_spare));
		else if(menuType==12)//客户列表
			arrayAdapter=new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.menuTv,SendOrderAddActivity.intance.userNames);
		else if(menuType==13)//发送列表订单状态
			arrayAdapter=new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.menuTv,context.getApplicationContext().getResources().getStringArray(R.array.array_order_status));
		else if(menuType==14)//收货列表订单状态
			arrayAdapter=new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.menuTv,context.getApplicationContext().getResources().getStringArray(R.array.array_order_status2));
		else if(menuType==15)//客户列表
			arrayAdapter=new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.menuTv,StorageDetailActivity.intance.userNames);
		else if(menuType==16)//车卖状态
			arrayAdapter=new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.menuTv,context.getApplicationContext().getResources().getStringArray(R.array.array_car_status));
		else if(menuType==17)//保卡申请车状态
			arrayAdapter=new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.menuTv,context.getApplicationContext().getResources().getStringArray(R.array.array_card_apply_status));
		else if(menuType==18)//保卡编辑车状态
			arrayAdapter=new ArrayAdapter<String>(context, R.layout.pop_menu_item, R.id.menuTv,context.getApplicationContext().getResources().getStringArray(R.array.array_card_edit_status));
		
		// If menuType matches none of the branches, arrayAdapter keeps its previous value. On the
		// first call it is null and the height calculation below depends on it.
		listView.setAdapter(arrayAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) 
			{
				// First shows the chosen text, then stores the matching code by position, then
				// closes the popup.
				if(!isNull)
				{
					statusStr=listView.getItemAtPosition(position).toString();
					
					// The customer lists put the name into the neighbouring edit text instead of
					// the button that opened the list.
					if(menuType==12)//客户列表
						SendOrderAddActivity.intance.send_add_user_et.setText(statusStr);
					else if(menuType==15)//关联客户列表
						StorageDetailActivity.intance.storage_detail_custom_et.setText(statusStr);
					else
						button.setText(statusStr);
					
					// Only some branches check the target instance for null. The others assume the
					// target screen is alive.
					if(menuType==0&&CartListActivity.instance!=null)
						CartListActivity.instance.status=status[position];
					else if(menuType==1&&CartAttentionActivity.instance!=null)
						CartAttentionActivity.instance.status=status[position]; 
					else if(menuType==2&&CartMsgActivity.instance!=null)
						CartMsgActivity.instance.alarmType=alarms[position];
					else if(menuType==3&&CartMsgActivity.instance!=null)
						CartMsgActivity.instance.devId=CartListActivity.instance.devIds[position];
					else if(menuType==4&&CartShareActivity.instance!=null)
						CartShareActivity.instance.devId=CartListActivity.instance.devIds[position];
					else if(menuType==5&&MobileControlActivity.instance!=null)
						MobileControlActivity.instance.devId=MobileControlActivity.instance.devIds[position];
					else if(menuType==6)
						ScaleActivity.instance.type=scaleTypes[position];
					else if(menuType==7)
						GoodsListActivity.instance.saleStatus=status[position];
					else if(menuType==8)
						RenewalCardActivity.instance.status=status[position];
					else if(menuType==9)
						RenewalCardActivity.instance.timeType=lifes[position];
					else if(menuType==10)
						RenewalChoiceActivity.instance.timeType=lifes[position];
					else if(menuType==11)
						RepairAddActivity.instance.type=alarms[position+1];
					else if(menuType==12)
						SendOrderAddActivity.intance.customId=SendOrderAddActivity.intance.userMobiles[position];
					else if(menuType==13)
					{
						// The send-order status list maps the first item to "1" and any other item
						// to "4".
						if(position==0)
							StorageDetailActivity.intance.status="1";
						else
							StorageDetailActivity.intance.status="4";
					}else if(menuType==14)
					{
						// The receive-order status list maps the first item to "0" and any other
						// item to "3".
						if(position==0)
							StorageDetailActivity.intance.status="0";
						else
							StorageDetailActivity.intance.status="3";
					}else if(menuType==15)
						StorageDetailActivity.intance.customId=StorageDetailActivity.intance.userMobiles[position];
					else if(menuType==16)
						GoodsCarListActivity.instance.status=status[position];
					else if(menuType==17)
						GuaranteeCardActivity.instance.status=status[position];
					else if(menuType==18)
					{
						// The card edit list maps the first item to "0" and any other item to "2".
						if(position==0)
							GuaranteeCarDetailActivity.instance.status="0";
						else
							GuaranteeCarDetailActivity.instance.status="2";
					}
				}
				
				// Dismissing here also fires the dismiss listener, which puts the down arrow back
				// on the button.
				if(mPopWindow!=null)
					mPopWindow.dismiss();
			}
		});
		  
		mPopWindow = new PopupWindow(layout);
		// Width equals the button's width. Types 12 and 15 widen it again below.
		mPopWindow.setWidth(button.getWidth());
		mPopWindow.setFocusable(true);
		
		// Height is one button height per item, capped at 3/7 of the screen. Integer division
		// happens first, so a 1920 px screen gives 1920/7=274 and 274*3=822. A 100 px button with
		// 10 items wants 1000, so it gets 822 and the list scrolls.
		if(button.getHeight()*arrayAdapter.getCount()>MainActivity.instance.display.getHeight()/7*3)
			mPopWindow.setHeight(MainActivity.instance.display.getHeight()/7*3);
		else
			mPopWindow.setHeight(button.getHeight()*arrayAdapter.getCount());
		
		// A non-null background lets a focusable PopupWindow close on outside touches and the back
		// key on older platform versions.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setAnimationStyle(R.style.popup_menu);
		
		int [] location = new int[2]; // 获取当前按钮座标
		// Screen coordinates of the button are used to place the popup just below it.
		button.getLocationOnScreen(location);
		
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				// Runs on every dismissal, whether from an item click or an outside touch,
				// restoring the closed-state arrow.
				setButtonDrawable(button, R.drawable.xia);
			}
		});
		
		// setButtonDrawable reads mContext, which was set at the start of this method.
		setButtonDrawable(button, R.drawable.shang);
		
		//弹出窗口
		if(menuType==12)//客户列表
		{
			// The customer lists span the edit text plus the button next to it.
			mPopWindow.setWidth(SendOrderAddActivity.intance.send_add_user_et.getWidth()+button.getWidth());
			
			location = new int[2]; // 获取当前按钮座标
			SendOrderAddActivity.intance.send_add_user_et.getLocationOnScreen(location);
			
			// x is the edit text's left edge minus (popupWidth - editWidth - buttonWidth)/2. With
			// the width set just above, that term is 0, so the popup starts at the edit text's
			// left edge, directly below it.
			mPopWindow.showAtLocation(SendOrderAddActivity.intance.send_add_user_et, Gravity.LEFT|Gravity.TOP, 
					location[0]-(mPopWindow.getWidth()-SendOrderAddActivity.intance.send_add_user_et.getWidth()-button.getWidth())/2, 
					location[1]+SendOrderAddActivity.intance.send_add_user_et.getHeight());
		}else if(menuType==15)//关联客户列表
		{
			mPopWindow.setWidth(StorageDetailActivity.intance.storage_detail_custom_et.getWidth()+button.getWidth());
			
			location = new int[2]; // 获取当前按钮座标
			StorageDetailActivity.intance.storage_detail_custom_et.getLocationOnScreen(location);
			
			mPopWindow.showAtLocation(StorageDetailActivity.intance.storage_detail_custom_et, Gravity.LEFT|Gravity.TOP, 
					location[0]-(mPopWindow.getWidth()-StorageDetailActivity.intance.storage_detail_custom_et.getWidth()-button.getWidth())/2, 
					location[1]+StorageDetailActivity.intance.storage_detail_custom_et.getHeight());
		}else
			mPopWindow.showAtLocation(button, Gravity.LEFT|Gravity.TOP, 
				location[0]-(mPopWindow.getWidth()-button.getWidth())/2,location[1]+button.getHeight());
	}
	
	/**
	 * Shows a centred form asking for a phone number. Type 0 shares device devId with that number
	 * and type 1 sells item devId to it. The popup is passed along to the called screen method.
	 */
	public void popShareMenu(View view,Context context,final String devId,final int type)
	{
		// Returns while the owning screen's isPop is true, so a second tap cannot stack another
		// form. A type other than 0 or 1 skips this check.
		if((type==0&&CartListActivity.instance.isPop)||(type==1&&GoodsListActivity.instance.isPop))//判断是否已经弹出分享弹窗
			return;
		
		mContext=context;
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.cart_share_menu, null);
		
		share_menu_linear=(LinearLayout)layout.findViewById(R.id.share_menu_linear);
		share_mobile_et=(EditText)layout.findViewById(R.id.share_mobile_et);
		shareTitleTv=(TextView) layout.findViewById(R.id.shareTitleTv);
		
		share_cancel_btn=(Button)layout.findViewById(R.id.share_cancel_btn);
		share_confirm_btn=(Button)layout.findViewById(R.id.share_confirm_btn);
		
		if(type==0)
		{
			shareTitleTv.setText(context.getString(R.string.share_title));
			share_confirm_btn.setText(context.getString(R.string.share_submit_title));
		}else if(type==1)
		{
			shareTitleTv.setText(context.getString(R.string.goods_sell_title));
			share_confirm_btn.setText(context.getString(R.string.goods_item_sell));
		}
		
		ViewGroup.LayoutParams layoutParam = share_menu_linear.getLayoutParams();
		// The form takes three quarters of the screen width, for example 1080/4*3 = 810 px.
		layoutParam.width=MainActivity.instance.display.getWidth()/4*3;
		share_menu_linear.setLayoutParams(layoutParam);
		
		share_cancel_btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) 
			{
				if(mPopWindow!=null)
					mPopWindow.dismiss();
			}
		});
		
		share_confirm_btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				// The number is checked with Tools.isMobile first. An invalid number only shows a
				// toast and leaves the form open.
				if(Tools.isMobile(share_mobile_et.getText().toString()))//手机是否有效
				{
					if(type==0)
					{
						// For sharing, a number equal to the logged-in username is refused with a
						// toast instead of calling AddShare.
						if(share_mobile_et.getText().toString().equals(RalrabexApplication.gAppContext.username))//自己是否绑定自己
							Tools.showToast(context, context.getString(R.string.share_card_ts));
						else
							CartListActivity.instance.AddShare(devId,share_mobile_et.getText().toString(),mPopWindow);
					}
					else if(type==1)
						GoodsListActivity.instance.Sell(devId,share_mobile_et.getText().toString(),mPopWindow);
				}else
					Tools.showToast(context, context.getString(R.string.share_mobile_ts));
			}
		});
		
		mPopWindow = new PopupWindow(layout);
		// Full-screen width and height let the layout around the centred form cover the screen.
		mPopWindow.setWidth(MainActivity.instance.display.getWidth());
		mPopWindow.setFocusable(true);
		mPopWindow.setHeight(MainActivity.instance.display.getHeight());
		mPopWindow.setAnimationStyle(R.style.popup_window);
		
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			public void onDismiss()
			{
				// Clearing isPop here lets the next popShareMenu call open the form again,
				// whichever way it was closed.
				if(type==0)
					CartListActivity.instance.isPop=false;
				else if(type==1)
					GoodsListActivity.instance.isPop=false;
			}
		});
		
		//弹出窗口
		if(type==0)
			CartListActivity.instance.isPop=true;
		else if(type==1)
			GoodsListActivity.instance.isPop=true;
		
		// The flag was set just before this call, so a repeat call made while the form is showing
		// returns at the guard.
		mPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Shows a centred list for picking devices to bind, guarded by EnclosureActivity.isPop like
	 * the fence form.
	 */
	public void popAddDevMenu(View view,Context context)
	{
		if(EnclosureActivity.instance.isPop)
			return;

		mContext=context;
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.enc_add_menu, null);
		
		ListView encAddList=(ListView)layout.findViewById(R.id.encAddList);
		LinearLayout enc_menu_linear=(LinearLayout)layout.findViewById(R.id.enc_menu_linear);
		
		Button enc_confirm_btn=(Button)layout.findViewById(R.id.enc_confirm_btn);
		Button end_cancel_btn=(Button)layout.findViewById(R.id.end_cancel_btn);
		
		// Uses EnclosureActivity's own adapter, so the items and their selection state live on
		// that screen.
		encAddList.setAdapter(EnclosureActivity.instance.adapter);
		
		ViewGroup.LayoutParams layoutParam = enc_menu_linear.getLayoutParams();
		
		layoutParam.width=MainActivity.instance.display.getWidth()/4*3;
		// The panel is 3/4 of the screen width and 3/5 of its height; on a 1080x1920 screen that
		// is 810 by 1152.
		layoutParam.height=MainActivity.instance.display.getHeight()/5*3;
		
		enc_menu_linear.setLayoutParams(layoutParam);
		
		enc_confirm_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				// Checks run in order: an empty list, then no devices counted, then no device
				// chosen. Each failure shows its own toast and keeps the popup open.
				if(EnclosureActivity.instance.items.size()==0)
					Tools.showToast(mContext, context.getString(R.string.dev_null_title));//无设备提示
				else
				{
					// Runs before devCount and devId are read, so those checks see the values it
					// leaves behind.
					EnclosureActivity.instance.SetControlDevStr();
					
					if(EnclosureActivity.instance.devCount==0)
						Tools.showToast(mContext, mContext.getString(R.string.enclosure_bind_card_ts));
					else if(EnclosureActivity.instance.devId.equals(""))
						Tools.showToast(mContext, mContext.getString(R.string.enclosure_choice_card_ts));
					else
					{
						// The popup is closed before BindingOrDelete is called.
						if(mPopWindow!=null)
							mPopWindow.dismiss();
						
						//绑定设备
						EnclosureActivity.instance.BindingOrDelete(0, 0, "add");
					}
				}
			}
		});
		
		end_cancel_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				if(mPopWindow!=null)
					mPopWindow.dismiss();
			}
		});
		
		mPopWindow = new PopupWindow(layout);
		mPopWindow.setWidth(MainActivity.instance.display.getWidth());
		mPopWindow.setFocusable(true);
		mPopWindow.setHeight(MainActivity.instance.display.getHeight());
		mPopWindow.setAnimationStyle(R.style.popup_window);
		
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			public void onDismiss()
			{
				EnclosureActivity.instance.isPop=false;
			}
		});
		
		//弹出窗口
		EnclosureActivity.instance.isPop=true;
		
		mPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Shows the fence form. Type 0 adds a fence at targetMarker's position. Type 1 edits the fence
	 * at groupPosition in EnclosureActivity.groups and also allows deleting it.
	 */
	public void popEncMenu(View view,Context context,final int type,int groupPosition)
	{
		if(EnclosureActivity.instance.isPop)
			return;

		mContext=context;
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.enc_addorupdate_menu, null);
		
		Button enc_save_btn=(Button)layout.findViewById(R.id.enc_save_btn);
		Button enc_del_btn=(Button)layout.findViewById(R.id.enc_del_btn);
		Button enc_cancel_btn=(Button)layout.findViewById(R.id.enc_cancel_btn);
		encNameEt=(EditText)layout.findViewById(R.id.encNameEt);
		encBjEt=(EditText)layout.findViewById(R.id.encBjEt);
		encArriveCb=(CheckBox)layout.findViewById(R.id.encArriveCb);
		encLeaveCb=(CheckBox)layout.findViewById(R.id.encLeaveCb);
		encStatusCb=(CheckBox)layout.findViewById(R.id.encStatusCb);
		
		if(type==1)//编辑
		{
			try 
			{
				// Any missing key raises JSONException. It is printed, and the fields filled so
				// far stay as they are.
				detailJson=EnclosureActivity.instance.groups.get(groupPosition);
				
				encNameEt.setText(detailJson.getString("name"));
				
				// The stored format is radius|lat|lng, so "500|30.1|120.2" puts 500 in the radius
				// field.
				latlngs=detailJson.getString("latlng").split("\\|");
				
				encBjEt.setText(latlngs[0]);
				
				if(!detailJson.getString("alarmType").equals(""))
				{
					// String.split drops trailing empty strings, so "1," gives ["1"] (leave only),
					// "2," gives ["2"] (arrive only), and "1,2" gives two parts (both). Any other
					// single value leaves both boxes at their layout defaults.
					String[] alarmTypes=detailJson.getString("alarmType").split(",");
					
					if(alarmTypes.length==2)
					{
						encArriveCb.setChecked(true);
						encLeaveCb.setChecked(true);
					}else if(alarmTypes.length==1&&alarmTypes[0].equals("1"))//出围栏
					{
						encLeaveCb.setChecked(true);
						encArriveCb.setChecked(false);
					}else if(alarmTypes.length==1&&alarmTypes[0].equals("2"))//入围栏
					{
						encLeaveCb.setChecked(false);
						encArriveCb.setChecked(true);
					}
				}else
				{
					encLeaveCb.setChecked(false);
					encArriveCb.setChecked(false);
				}
				
				// A status of "0" means disabled; any other value ticks the enable box.
				if(detailJson.getString("status").equals("0"))
					encStatusCb.setChecked(false);
				else
					encStatusCb.setChecked(true);
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		
		enc_save_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				vStr=encNameEt.getText().toString().trim();
				// The name must be 1 to 8 characters after trimming.
				if(vStr.length()==0)
					Tools.showToast(context, context.getString(R.string.enclosure_add_name_ts1));
				else if(vStr.length()>8)
					Tools.showToast(context, context.getString(R.string.enclosure_add_name_ts2));
				else
				{
					vStr=encBjEt.getText().toString().trim();
					if(vStr.length()==0)
						Tools.showToast(context, context.getString(R.string.enclosure_add_radius_ts1));
					else if(vStr.length()>1&&vStr.substring(0, 1).equals("0"))
						Tools.showToast(context, context.getString(R.string.enclosure_add_radius_ts2));
					else if(Integer.parseInt(vStr)<10||Integer.parseInt(vStr)>2000)//10到2000
						Tools.showToast(context, context.getString(R.string.enclosure_add_radius_ts3));
					else
					{
						try
						{
							// Defaults are reset first so that nothing from an earlier save
							// carries over. An empty alarmType means no alarm and status "0" means
							// disabled.
							EnclosureActivity.instance.alarmType="";
							
							EnclosureActivity.instance.status="0";
							
							EnclosureActivity.instance.fenceId="";
							
							EnclosureActivity.instance.encName=encNameEt.getText().toString();
							
							// For an add, the new radius is joined with the marker's current
							// coordinates. For an edit, the old coordinates in latlngs are kept
							// and only the radius changes.
							if(type==0)//添加
								EnclosureActivity.instance.latlng=encBjEt.getText().toString()+"|"+EnclosureActivity.instance.targetMarker.getPosition().latitude+
									"|"+EnclosureActivity.instance.targetMarker.getPosition().longitude;
							else
							{
								EnclosureActivity.instance.fenceId=detailJson.getString("fenceId");
								
								EnclosureActivity.instance.latlng=encBjEt.getText().toString()+"|"+latlngs[1]+"|"+latlngs[2];
							}
									
							// Leave only gives "1,", arrive only gives "2,", both give "1,2", and
							// neither leaves "". These are the same forms the edit prefill above
							// parses.
							if(encLeaveCb.isChecked())//出围栏
								EnclosureActivity.instance.alarmType="1,";
							
							if(encArriveCb.isChecked()&&encLeaveCb.isChecked())//出/入围栏都选
								EnclosureActivity.instance.alarmType="1,2";
							else if(encArriveCb.isChecked()&&!encLeaveCb.isChecked())//入围栏
								EnclosureActivity.instance.alarmType="2,";
							
							if(encStatusCb.isChecked())//启用
								EnclosureActivity.instance.status="1";
							
							// The popup is passed along to addEnc; the save listener itself does
							// not dismiss it.
							EnclosureActivity.instance.addEnc(type,mPopWindow);
							
						} catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
				}
			}
		});

		enc_del_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{	
				// In edit mode, deleting asks for confirmation in an AlertDialog that names the
				// fence. Only the positive button sets fenceId and calls DeleteEnc.
				if(type==1)//编辑状态
				{
					//显示确认提示信息
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(context.getString(R.string.dialog_title));
					
					try 
					{
						builder.setMessage(context.getString(R.string.enclosure_del_ts)+" ["+detailJson.getString("name")+"]？");
					} catch (JSONException e1) 
					{
						e1.printStackTrace();
					}
					
					builder.setPositiveButton(context.getString(R.string.dialog_confirm_title),new DialogInterface.OnClickListener(){ 
						@SuppressLint("NewApi")
						@Override 
						public void onClick(DialogInterface dialog,int which) 
						{ 
							dialog.dismiss();
							
							try 
							{
								EnclosureActivity.instance.fenceId=detailJson.getString("fenceId");
								
								EnclosureActivity.instance.DeleteEnc(mPopWindow);
							} catch (JSONException e) 
							{
								e.printStackTrace();
							} 
						} 
					});
					
					builder.setNegativeButton(context.getString(R.string.dialog_cancel_title),new DialogInterface.OnClickListener(){ 
						@Override 
						public void onClick(DialogInterface dialog,int which) 
						{ 
							dialog.dismiss();
						} 
					});
					
					Dialog noticeDialog = builder.create();
					noticeDialog.show(); 
				}else//添加状态 
				{
					// In add mode the delete button discards the draft. It closes the form and
					// removes the placed marker, but only if a marker exists.
					if(EnclosureActivity.instance.targetMarker!=null)
					{
						mPopWindow.dismiss();
						EnclosureActivity.instance.targetMarker.remove();//清除覆盖物
					}
				}
			}
		});
		
		enc_cancel_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				if(mPopWindow!=null)
					mPopWindow.dismiss();
			}
		});
		
		mPopWindow = new PopupWindow(layout);
		mPopWindow.setWidth(MainActivity.instance.display.getWidth());
		mPopWindow.setFocusable(true);
		mPopWindow.setHeight(MainActivity.instance.display.getHeight());
		mPopWindow.setAnimationStyle(R.style.popup_window);
		
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			public void onDismiss()
			{
				EnclosureActivity.instance.isPop=false;
			}
		});
		
		//弹出窗口
		EnclosureActivity.instance.isPop=true;
		
		mPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Shows a bottom sheet offering two photo sources. The chosen source is reported to
	 * PersonalActivity.setPhotoType as 1 or 0 before the popup closes.
	 */
	public void popPhotoMenu(Context context,View view)
	{
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.info_head_menu, null);
		
		headMainLinear=(RelativeLayout)layout.findViewById(R.id.headMainLinear);
		head_linear=(LinearLayout)layout.findViewById(R.id.head_linear);
		
		head_cancel_btn=(Button)layout.findViewById(R.id.head_cancel_btn);
		head_photo_btn=(Button)layout.findViewById(R.id.head_photo_btn);
		head_native_btn=(Button)layout.findViewById(R.id.head_native_btn);
		
		// Slides the button panel up 300 px into place over 300 ms.
		TranslateAnimation trans= new TranslateAnimation(0, 0, 300, 0); 
		trans.setDuration(300);
		head_linear.setAnimation(trans);
		
		// The full-screen backdrop closes the menu when tapped outside the panel.
		headMainLinear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				if(mPopWindow!=null)
					mPopWindow.dismiss();
			}
		});
		
		head_cancel_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				mPopWindow.dismiss();
			}
		});
		
		head_photo_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				PersonalActivity.instance.setPhotoType(1);
				
				mPopWindow.dismiss();
			}
		});
		
		head_native_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				PersonalActivity.instance.setPhotoType(0);
				
				mPopWindow.dismiss();
			}
		});
		
		mPopWindow = new PopupWindow(layout);
		mPopWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		mPopWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		mPopWindow.setFocusable(true);
		
		// A transparent background keeps the dimmed layout visible while still letting outside
		// touches and the back key dismiss the popup.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		mPopWindow.setBackgroundDrawable(dw);
		mPopWindow.setAnimationStyle(R.style.popup_photo_menu);
		
		//弹出窗口
		mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Shows the profile photo full screen; a tap anywhere closes it.
	 */
	@SuppressWarnings("deprecation")
	public void popMaxPhotoMenu(Context context,View view)
	{
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.info_max_head_menu, null);
		
		maxHeadMainLinear=(LinearLayout)layout.findViewById(R.id.maxHeadMainLinear);
		
		maxFaceImg=(AsyncImageView)layout.findViewById(R.id.maxFaceImg);
		
		if(PersonalActivity.instance.maxPhoto!=null)
		{
			// A bitmap handed over in maxPhoto is shown once and then cleared. Later opens fall
			// back to loading imgUrl, with the user drawable set in picId beforehand.
			maxFaceImg.setImageBitmap(PersonalActivity.instance.maxPhoto);
			
			PersonalActivity.instance.maxPhoto=null;
		}else
		{
			maxFaceImg.picId=R.drawable.user;
			maxFaceImg.setUrl(RalrabexApplication.gAppContext.imgUrl);
		}
		
		maxHeadMainLinear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				if(mPopWindow!=null)
					mPopWindow.dismiss();
			}
		});
		
		mPopWindow = new PopupWindow(layout);
		mPopWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		mPopWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		mPopWindow.setFocusable(true);
		
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		mPopWindow.setBackgroundDrawable(dw);
		mPopWindow.setAnimationStyle(R.style.popup_max_photo_window);
		
		//弹出窗口
		mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Puts drawableId on the right side of btn as the open or closed arrow. It reads mContext, so
	 * a pop method must have set it first.
	 */
	public void setButtonDrawable(Button btn,int drawableId)
	{
		Drawable drawable= mContext.getResources().getDrawable(drawableId);
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		btn.setCompoundDrawables(null, null, drawable,null);
	}
}
