/*
 * Shows the map positions of the user's devices at a chosen time, with a sliding bottom menu for
 * picking devices. Opening the menu through ControlBottomMenu loads the device list
 * (RequestDevList, then SaveDev into items, drawn by PositionDevAdapter), and every device starts
 * checked. The search button joins the checked ids into devIds and calls RequestPositionData,
 * whose result fills realJsonList; LoadOverlay then draws one marker per row, keeping markerList
 * index-aligned with realJsonList. Tapping a marker fills the shared popup layout and starts a
 * reverse geocode, and onGetReverseGeoCodeResult posts REFRESH so the handler can redraw the popup
 * with the address.
 */
package com.example.elecarsandroid;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.util.Tools;
import com.ralrabex.common.view.CustomProgressDialog;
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

@SuppressLint({ "SimpleDateFormat", "HandlerLeak", "NewApi" })
public class MonitorPositionActivity extends BaseActivity implements OnGetGeoCoderResultListener{

	// Static reference set at the end of onCreate and cleared in onDestroy, so it is non-null only
	// between those two calls.
	public static MonitorPositionActivity instance=null;
	
	// Bottom menu whose height is animated between 0 (closed) and moveHeight (open).
	private LinearLayout position_menu_linear;
	private ListView positionDevList;
	private Button position_menu_btn;
	private Button position_search_btn;
	private Button timeBtn;
	private TextView backToastTv;
	
	public MapView positionMapview;
	private BaiduMap mBaiduMap=null;
	private LinearLayout trafficLinear;
	private Button  generalBtn;
	private Button  zoomInBtn;
	private ImageView  trafficIv;
	
	private WheelMain wheelMain;
	private CustomProgressDialog dialog = null;
	// Pattern down to seconds; used to fill timeBtn, to format report times and to parse the
	// button text back in popTimeMenu.
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	
	private Marker mMarker; 
	private GeoCoder mSearch = null;
	// "-1" when no device list is loaded, "" when the list exists but nothing is checked,
	// otherwise comma-separated ids of the checked rows.
	private String devIds="-1";
	// Last position results; row i belongs to the marker at index i of markerList.
	private JSONArray realJsonList=null;
	private JSONObject markerJson=null;
	private List<Marker> markerList=new ArrayList<Marker>();
	// Device rows from the list request, each given an extra boolean "isCheck" that the checkboxes
	// toggle and the search reads.
	private ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	
	// This field and the row views below are overwritten on every getView call, so they only ever
	// hold the last row drawn.
	private JSONObject json=null;
	private PositionDevAdapter adapter=null;
	private LayoutInflater inflater = null;
	// Popup view inflated once and reused for every marker; its text views are filled and then
	// turned into a bitmap for the InfoWindow.
	private View layout=null;
	private ImageView devMenuIv=null;
	private CheckBox devMenuCb=null;
	private TextView devNameTv=null;
	private TextView devStatusTv=null;
	private TextView real_map_devName_tv;
	private TextView real_map_carNum_tv;
	private TextView real_map_reportTime_tv;
	private TextView real_map_status_tv;
	private TextView real_map_vel_tv;
	private TextView real_map_position_tv;
	private Handler mHandler=null;
	
	// One icon shared by all markers, recycled in onDestroy.
	private BitmapDescriptor bdCart = BitmapDescriptorFactory.fromResource(R.drawable.cart_icon);
	private InfoWindow mInfoWindow;
	private InfoWindow.OnInfoWindowClickListener listener  = null;
	// Position of the last tapped marker, reused by the REFRESH handler to redraw the window in
	// the same place.
	private LatLng ll=null;
	private String address="";
	private SDKReceiver mReceiver;
	// Message code the geocode callback posts to mHandler.
	private final int REFRESH=0;
	
	// True while an info window is open; the handler redraws only then, so a geocode result that
	// arrives after closing does not reopen it.
	private boolean isShow=false;
	// True means the menu is closed and the next ControlBottomMenu call opens it.
	private boolean isDevMenu=true;
	// Only the first LoadOverlay zooms to 17; later loads keep whatever zoom the user chose.
	private boolean isFirst=true;
	// Open height of the menu in pixels, always a multiple of SelectMenuHeight().
	private int moveHeight=0;
	private Resources re=null;
	
	private boolean hasTime=true;
	// The traffic state applied on the next tap, not the current one.
	private boolean isTraffic=true;
	
	// Zoom bounds read once in onCreate and checked by the zoom buttons before each step.
	private float maxZoomLevel=0;
	private float minZoomLevel=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monitor_position);
		
		re= this.getResources();
		realDisplay=getWindowManager().getDefaultDisplay();
		
		position_menu_linear=(LinearLayout) findViewById(R.id.position_menu_linear);
		positionDevList=(ListView) findViewById(R.id.positionDevList);
		position_menu_btn=(Button) findViewById(R.id.position_menu_btn);
		position_search_btn=(Button) findViewById(R.id.position_search_btn);
		timeBtn=(Button) findViewById(R.id.timeBtn);
		backToastTv=(TextView) findViewById(R.id.backToastTv);
		
		positionMapview=(MapView) findViewById(R.id.positionMapview);
		trafficLinear=(LinearLayout) findViewById(R.id.trafficLinear);
		generalBtn=(Button) findViewById(R.id.generalBtn);
		zoomInBtn=(Button) findViewById(R.id.zoomInBtn);
		zoomOutBtn=(Button) findViewById(R.id.zoomOutBtn);
		trafficIv=(ImageView) findViewById(R.id.trafficIv);
		
		mBaiduMap = positionMapview.getMap();
		// Start far out; the first loaded position set zooms in to 17.
		MapStatusUpdate msu=MapStatusUpdateFactory.zoomTo(4);
		mBaiduMap.setMapStatus(msu);
		
		maxZoomLevel=mBaiduMap.getMaxZoomLevel();
		minZoomLevel=mBaiduMap.getMinZoomLevel();
		
		timeBtn.setText(sdf.format(new Date()));
		// Provisional open height of 3.4 units until SaveDev knows the row count; with a 100 px
		// unit this is 340 px.
		moveHeight=(int)(SelectMenuHeight()*3.4);
		
		adapter= new PositionDevAdapter(this);
		positionDevList.setAdapter(adapter);
		
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because it is only rendered to a bitmap, never attached to the
		// window.
		layout = inflater.inflate(R.layout.map_pop_cart_detail, null);
		real_map_devName_tv = (TextView) layout.findViewById(R.id.real_map_devName_tv);
		real_map_carNum_tv = (TextView) layout.findViewById(R.id.real_map_carNum_tv);
		real_map_status_tv = (TextView) layout.findViewById(R.id.real_map_status_tv);
		real_map_vel_tv = (TextView) layout.findViewById(R.id.real_map_vel_tv);
		real_map_reportTime_tv = (TextView) layout.findViewById(R.id.real_map_reportTime_tv);
		real_map_position_tv = (TextView) layout.findViewById(R.id.real_map_position_tv);
		
		trafficLinear.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Applies the pending state and then flips it, so the first tap turns traffic on
				// and shows the traffic_gl icon.
				mBaiduMap.setTrafficEnabled(isTraffic);
				if(isTraffic)
				{
					trafficIv.setBackgroundResource(R.drawable.traffic_gl);
				}
				else
				{
					trafficIv.setBackgroundResource(R.drawable.traffic);
				}
				
				isTraffic=!isTraffic;
			}
		});
		
		generalBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Switches between normal and satellite map, changing the button background with
				// each switch.
				if(mBaiduMap.getMapType()==BaiduMap.MAP_TYPE_NORMAL)
				{
					generalBtn.setBackgroundResource(R.drawable.general_bg);
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				}
				else
				{
					generalBtn.setBackgroundResource(R.drawable.satellite_bg);
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				}
			}
		});
		
		zoomInBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// At the maximum zoom a toast is shown instead of stepping further; the zoom-out
				// button mirrors this at the minimum.
				if(mBaiduMap.getMapStatus().zoom < maxZoomLevel)
				{
					  zoomMsu=MapStatusUpdateFactory.zoomIn();
			          mBaiduMap.setMapStatus(zoomMsu);
				}
				else
				{
					Tools.showToast(MonitorPositionActivity.this, re.getString(R.string.map_big_title));
				}
			}
		});
		
		zoomOutBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(mBaiduMap.getMapStatus().zoom > minZoomLevel)
				{
					  zoomMsu=MapStatusUpdateFactory.zoomOut();
			          mBaiduMap.setMapStatus(zoomMsu);
				}
				else
				{
					Tools.showToast(MonitorPositionActivity.this, re.getString(R.string.map_small_title));
				}
			}
		});
	
		// Registering a listener makes the menu clickable, so taps on it are consumed instead of
		// falling through to the map below.
		position_menu_linear.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
			}
		});
		
		position_menu_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ControlBottomMenu();
			}
		});
		
		position_search_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// With no rows loaded the request asks for "-1"; otherwise checked ids are joined,
				// e.g. rows 7 (checked), 9 (unchecked), 12 (checked) give "7,12".
				if(items.size()==0)
				{
					devIds="-1";
				}
				else
				{
					devIds="";
					for(int k=0;k<items.size();k++)
					{
						JSONObject  paraJson=items.get(k);
						try {
							if(paraJson.getBoolean("isCheck"))
					        {
								// The first checked id replaces the empty or "-1" string; each
								// later one is appended after a comma.
								if(devIds.length()!=0 && !devIds.equals("-1"))
						        {
									devIds=devIds+","+paraJson.getString("devId");
						        }
								else
								{
									devIds=paraJson.getString("devId");
								}
					        }
						} catch (JSONException e) {		
							e.printStackTrace();
						}
					}
				}
				
				// All rows unchecked leaves devIds empty, so only a toast is shown and no request
				// is sent.
				if(devIds.length()==0)
				{
					Tools.showToast(MonitorPositionActivity.this, re.getString(R.string.position_choice_card_title));
				}
				else
				{
					// Old markers are removed before the request, so they are gone even if it
					// fails.
					markerList.clear();
					clearOverlay();
					RequestPositionData();
				}
			
				// Toggle the menu only when a request went out; with nothing checked it stays as
				// it is so a device can be picked.
				if(devIds.length()>0)
				{
					ControlBottomMenu();
				}
			}
		});
		
		timeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popTimeMenu(); 
			}
		});
	
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {			
			@Override
			public void onMapClick(LatLng arg0) {
			
			}
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
		});
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
        
			@Override
			public boolean onMarkerClick(Marker marker) 
			{
				// The background is set on every tap because the layout is reused for each
				// marker's popup.
				layout.setBackgroundResource(R.drawable.tip);
				isShow=true;
				try {
					// indexOf maps the tapped marker back to its result row, which depends on
					// LoadOverlay keeping both lists aligned.
					SetCartPositionDetail(realJsonList.getJSONObject(markerList.indexOf(marker)));
				} catch (JSONException e) {				
					e.printStackTrace();
				}
				
				
				// Tapping the window closes it and clears isShow so pending REFRESH messages leave
				// it closed.
				listener = new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						isShow=false;
						mBaiduMap.hideInfoWindow();
					}
				};
					
				ll = marker.getPosition();
				
				// Asynchronous; the address arrives later in onGetReverseGeoCodeResult, and until
				// then the popup shows only the label set by SetCartPositionDetail.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				
				// The window holds a bitmap snapshot of layout, raised 50 px above the marker, so
				// later text changes need a new InfoWindow.
				mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(layout), ll, -50, listener);
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true marks the marker click as handled.
				return true;
			}
		});
		
		// Created on the main thread in onCreate, so handleMessage runs there and may touch the
		// views.
		mHandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				switch(msg.what)
				{
					case REFRESH:
						
						// Rebuilds the window from the updated layout, because the shown one is a
						// bitmap taken before the address existed.
						if(isShow)
						{
							mBaiduMap.hideInfoWindow();
							real_map_position_tv.setText(re.getString(R.string.current_position_title)+address);
							mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(layout), ll, -50, listener);
							mBaiduMap.showInfoWindow(mInfoWindow);
						}
						
						break;
				
				  
				}
			}
		};
		
		// Listens for the two map SDK error actions; SDKReceiver decides which one shows a
		// message.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
		
		
		// Results of reverse geocoding come back to this activity's listener methods.
		mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        
        // Hide the map's built-in zoom controls
        View zoomControls = null;
        // Finds the map view's built-in zoom control among its direct children and hides it,
        // leaving the custom zoom buttons.
        for (int i = 0; i < positionMapview.getChildCount(); i++){
            if (positionMapview.getChildAt(i) instanceof ZoomControls){
                zoomControls = positionMapview.getChildAt(i);
                break;
            }
        }
        zoomControls.setVisibility(View.GONE);
        
		instance=this;
	}
	
	// Sends a request only when a network is available; otherwise nothing happens. The parameters
	// are the user id, devIds and the time shown on timeBtn, and a "flag" of "0" stores the
	// results and redraws the markers.
	public void RequestPositionData()
	{
		if(Tools.isNetwork(this))
		{
			dialog = Tools.cereateProgressDialog(this, re.getString(R.string.palyback_request_gps_title), 1);
			dialog.show();
			
			
			JSONObject positionJsonParam=new JSONObject();
			try {
				positionJsonParam.put("userId", RalrabexApplication.gAppContext.userId);
				positionJsonParam.put("devIds", devIds);
				// The time is taken from the button text, which the time picker overwrites on
				// confirm.
				positionJsonParam.put("addTime", timeBtn.getText().toString());
			} catch (JSONException e1) {				
				e1.printStackTrace();
			}
			
			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
			post.post(Tools.getURL(positionJsonParam,"devLocate_time.do"), new ResponseResultHandler<String>(){
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);					
					// The progress dialog is cancelled before parsing, so a malformed reply does
					// not leave it on screen.
					dialog.cancel();
					try {
						JSONObject resultJson = new JSONObject(t);
						if(resultJson.getString("flag").equals("0"))
						{
							realJsonList=resultJson.getJSONArray("results");
							LoadOverlay();
						}
						} catch (JSONException e) {			
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					dialog.cancel();
					Tools.showToast(MonitorPositionActivity.this, re.getString(R.string.request_error_title));
				}
			});
		}
		
	}
	// Fills the popup's text views from one position row; "reportTime" is read as a millisecond
	// count and formatted with sdf, and is skipped when null.
	public void SetCartPositionDetail( JSONObject detailJson )
	{
		try {
			real_map_devName_tv.setText(re.getString(R.string.dev_name_title)+detailJson.getString("devName"));
			real_map_carNum_tv.setText(re.getString(R.string.dev_cartNumber_title)+detailJson.getString("carNum"));
			real_map_vel_tv.setText(re.getString(R.string.dev_current_speed_title)+detailJson.getString("vel")+" km/h");
			real_map_status_tv.setText(re.getString(R.string.dev_status_title)+detailJson.getString("status"));
			if(!detailJson.isNull("reportTime"))
			{
				real_map_reportTime_tv.setText(re.getString(R.string.dev_gps_time_title)+sdf.format(new Date(Long.parseLong(detailJson.getString("reportTime")))));
			}
		
			// Resets the position line to its label; the geocode result appends the address later
			// through the REFRESH handler.
			real_map_position_tv.setText(re.getString(R.string.dev_position_title));
		
		} catch (JSONException e) {		
			e.printStackTrace();
		}
	}

	// Replaces every marker with one per result row; a row whose lat or lng is missing raises
	// JSONException and keeps its null slot.
	public void LoadOverlay()
	{
		markerList.clear();
		clearOverlay();
		if(isFirst)
		{
			MapStatusUpdate msu=MapStatusUpdateFactory.zoomTo(17);
			mBaiduMap.setMapStatus(msu);
			isFirst=false;
		}
	
		
		for(int i=0;i<realJsonList.length();i++)
		{
			// A row that cannot be drawn keeps a null slot, so the indices still match.
			markerList.add(null);
			try {
				markerJson=realJsonList.getJSONObject(i);
				LatLng	mLatLng = new LatLng(Double.parseDouble(markerJson.getString("lat")),Double.parseDouble(markerJson.getString("lng"))  );
				// Markers are draggable and drawn at z-index 9, all with the shared cart icon.
				OverlayOptions markerOptions = new MarkerOptions().position(mLatLng).icon(bdCart).zIndex(9).draggable(true);				
				mMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
				markerList.set(i, mMarker);
				// Only the first row recentres the map, so the view lands on the first device of
				// the result.
				if(i==0)
				{
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLatLng));
				}
			} catch (JSONException e) {		
				e.printStackTrace();
			}
		}
	}
	
	// Opening starts a device list request and animates from the current height to moveHeight over
	// 300 ms; closing animates to 0. isDevMenu flips at the start, not when the animation ends.
	public void ControlBottomMenu( )
	{
		if(isDevMenu)
		{
			// The list may arrive after the animation starts; SaveDev then animates again to the
			// recalculated height, since isDevMenu is already false by then.
			RequestDevList();
		}
		
		if(isDevMenu)
		{
			ValueAnimator animation=ValueAnimator.ofInt(position_menu_linear.getHeight(), moveHeight);
			animation.setDuration(300);
			animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Each frame sets a fresh LayoutParams with the current width and the animated
					// height, read from the boxed value via toString.
					position_menu_linear.setLayoutParams(new LinearLayout.LayoutParams(position_menu_linear.getWidth(),Integer.parseInt(animation.getAnimatedValue().toString())));
				}
			});
			animation.start();
			isDevMenu=false;
		}
		else
		{
			ValueAnimator animation=ValueAnimator.ofInt(position_menu_linear.getHeight(), 0);
			animation.setDuration(300);
			animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					position_menu_linear.setLayoutParams(new LinearLayout.LayoutParams(position_menu_linear.getWidth(),Integer.parseInt(animation.getAnimatedValue().toString())));
				}
			});
			animation.start();
			isDevMenu=true;
		}
	}
	// Used to push the map off screen by the display width while paused.
	private Display realDisplay=null;
	@Override
	protected void onPause() {		
		// Move the map off screen while paused
		positionMapview.setX(-realDisplay.getWidth());	
		positionMapview.onPause();
		super.onPause();
		
		// The menu is closed on pause, so the screen comes back with it shut.
		if(!isDevMenu)
		{
			ControlBottomMenu();
		}
	}

	@Override
	protected void onResume() {
		if(positionMapview.getX() == -realDisplay.getWidth())
		{
			positionMapview.setX(0);
		}		
		// When slot 5 of the shared refresh flags is set, positions and the device list are
		// reloaded once and the flag is cleared.
		if(MainActivity.instance.isRefresh[5])
		{
			MainActivity.instance.isRefresh[5]=false;
			RequestPositionData();
			RequestDevList();
		}
		positionMapview.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The geocoder and map view are destroyed before the icon is recycled and the receiver is
		// unregistered.
		instance=null;
		mSearch.destroy();
		positionMapview.onDestroy();
		super.onDestroy();
		bdCart.recycle();	
		unregisterReceiver(mReceiver); 
	}
	
	public void clearOverlay(){
		if (mBaiduMap != null){
			// Removes everything added to the map, including every marker, so markerList must be
			// cleared alongside it.
			mBaiduMap.clear();
		}
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A missing result or address falls back to the GPS error string.
		if (result == null || result.getAddress() == null)
		{
			address=re.getString(R.string.position_gps_error_title);
		}
		else
		{
			address=result.getAddress();
		}			
		
		// The views are changed through the REFRESH case, which redraws only while a window is
		// open.
		mHandler.sendEmptyMessage(REFRESH);
	}
	
	// Uses the list cached in MonitorRealActivity when that screen exists and holds rows;
	// otherwise asks the server by the user's mobile and stores the raw result back in that screen
	// for later reuse.
	public void RequestDevList()
	{
		if(MonitorRealActivity.instance==null || MonitorRealActivity.instance.items.size()==0)
		{
			JSONObject devJson=new JSONObject();
			try {
				devJson.put("mobile", RalrabexApplication.gAppContext.username);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	
			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
			post.post(Tools.getURL(devJson,"devManage_uLists.do"), new ResponseResultHandler<String>(){
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);	
					try {
						JSONObject resultJson = new JSONObject(t);
						if(resultJson.getString("flag").equals("0"))
						{
							SaveDev(resultJson.getJSONArray("results"));
							if(MonitorRealActivity.instance!=null)
							{
								MonitorRealActivity.instance.resultsJsonArray=resultJson.getJSONArray("results").toString();
							}
						}
					} catch (JSONException e) {		
						e.printStackTrace();
					}		
				}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
				}
			});
		}
		else
		{
			// From the cache, rows are rebuilt only while the local list is empty, so earlier
			// checkbox choices survive reopening the menu.
			if(MonitorRealActivity.instance!=null && MonitorRealActivity.instance.resultsJsonArray!=null && items.size()==0)
			{
				try {
					SaveDev(new JSONArray(MonitorRealActivity.instance.resultsJsonArray));
				} catch (JSONException e) {				
					e.printStackTrace();
				}
						
			}
		}
	}

	// Replaces items with every row checked, then sizes the list and menu in units u from
	// SelectMenuHeight(): no rows give 3.4u and a message; 1 or 2 rows give (2.4 + n)u with an
	// n-unit list; 3 or more give 5.4u with a three-unit scrolling list. With u = 100 and 2 rows
	// the menu opens to 440 px and the list is 200 px.
	public void SaveDev(JSONArray jsonArray)
	{
		if(jsonArray!=null)
		{
			items.clear();
			for(int i=0;i<jsonArray.length();i++)
			{
				try {
					JSONObject json=jsonArray.getJSONObject(i);
					json.put("isCheck", true);
					items.add(items.size(), json);
				}				
				catch (JSONException e) {				
					e.printStackTrace();
				}
			}
			
			adapter.notifyDataSetChanged();
			// Returns the list to its first row after reloading.
			positionDevList.requestFocusFromTouch();
			positionDevList.setSelection(0);
			
			if(items.size()==0)
			{
				moveHeight=(int)(SelectMenuHeight()*3.4);
				backToastTv.setVisibility(View.VISIBLE);
				positionDevList.setVisibility(View.GONE);
			}
			else
			{			
				if(items.size()>=3)
				{
					moveHeight=(int)(SelectMenuHeight()*5.4);
					ViewGroup.LayoutParams listLayoutParams = positionDevList.getLayoutParams();
					listLayoutParams.height=SelectMenuHeight()*3; 
					positionDevList.setLayoutParams(listLayoutParams); 
				}
				else
				{
					moveHeight=(int)(SelectMenuHeight()*(2.4+items.size()));
					ViewGroup.LayoutParams listLayoutParams = positionDevList.getLayoutParams();
					listLayoutParams.height=SelectMenuHeight()*items.size(); 
					positionDevList.setLayoutParams(listLayoutParams); 
				}
				
				backToastTv.setVisibility(View.GONE);
				positionDevList.setVisibility(View.VISIBLE);
			}
			
			
			// If the menu is already open it is animated to the new height; if closed, the height
			// is used on the next open.
			if(!isDevMenu)
			{
				ValueAnimator animation=ValueAnimator.ofInt(position_menu_linear.getHeight(), moveHeight);
				animation.setDuration(300);
				animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						position_menu_linear.setLayoutParams(new LinearLayout.LayoutParams(position_menu_linear.getWidth(),Integer.parseInt(animation.getAnimatedValue().toString())));
					}
				});
				animation.start();
			}
		}
		
	}

	// Reads items directly; getItem is not used and returns null.
	class PositionDevAdapter extends BaseAdapter
	{
		private Context mContext;
		private LayoutInflater inflater;
		
		public PositionDevAdapter(Context context) {
			this.mContext = context;
			inflater = (LayoutInflater) mContext .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.dev_menu_item, null);	
			} 
			// Views are looked up on every call, including for recycled rows.
			devMenuIv = (ImageView) convertView.findViewById(R.id.devMenuIv);
			devMenuCb = (CheckBox) convertView.findViewById(R.id.devMenuCb);
			devNameTv = (TextView) convertView.findViewById(R.id.devNameTv);
			devStatusTv = (TextView) convertView.findViewById(R.id.devStatusTv);
			
		    try 
		    {		    	
				json=items.get(position);
				devMenuCb.setChecked(json.getBoolean("isCheck"));	
			  
				// An "onLine" of "0" picks the first icon and status text, any other value the
				// second.
				if(json.getString("onLine").equals("0"))
				{
					devMenuIv.setBackgroundResource(R.drawable.dev_menu_icon);
					devStatusTv.setText("("+re.getString(R.string.card_status_zx)+")");
				}
				else
				{
					devMenuIv.setBackgroundResource(R.drawable.dev_menu_icon_lx);
					devStatusTv.setText("("+re.getString(R.string.card_status_lx)+")");
				}
				// A "type" of "0" shows the bare name; any other type adds a bracketed label after
				// it.
				if(json.getString("type").equals("0"))
				{
					devNameTv.setText(json.getString("name"));
				}
				else
				{
					devNameTv.setText(json.getString("name") +"["+re.getString(R.string.card_attention_title)+"]");
				}
						
			    // A row tap centres the map on that device's position as MonitorRealActivity
			    // reports it, doing nothing when that screen is gone or returns null.
			    convertView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						 try 
						 {
							 if(MonitorRealActivity.instance!=null)
							 {
								 LatLng gLatLng=MonitorRealActivity.instance.ReturnDevGps(items.get(position).getString("devId"));
								 if(gLatLng!=null)
								 {
									 mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(gLatLng));
								 }
							 }
						} catch (JSONException e) {						
							e.printStackTrace();
						}
					}
			    });
			    
			    devMenuCb.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						try {
							// The stored flag is flipped and the list redrawn, so the checkbox
							// always shows the value the search will read.
							items.get(position).put("isCheck", !items.get(position).getBoolean("isCheck"));
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			    });
			    
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			    
			

			return convertView;
		}
	}
	
	// Declared here but assigned and used from onCreate onward.
	private Button zoomOutBtn=null;
	private MapStatusUpdate zoomMsu=null;
	
	
	// Builds a wheel picker in a dialog, seeded from the button's current time; confirm writes the
	// picked time into the button, cancel leaves it unchanged.
	public void popTimeMenu()
	{
		 View timepickerview=LayoutInflater.from(this).inflate(R.layout.timepicker, null);		
		 ScreenInfo screenInfo=new ScreenInfo(this);
		 wheelMain=new WheelMain(timepickerview,hasTime);
		 wheelMain.yearTitle=re.getString(R.string.renewal_year_title);
		 wheelMain.monthTitle=re.getString(R.string.renewal_month_title);
		 wheelMain.dayTitle=re.getString(R.string.renewal_day_title);
		 wheelMain.hoursTitle=re.getString(R.string.renewal_hours_title);
		 wheelMain.minuteTitle=re.getString(R.string.renewal_minute_title);
		 wheelMain.screenheight=screenInfo.getHeight();
		 
		 String timeStr=timeBtn.getText().toString();	
		 Calendar calendar=Calendar.getInstance();
		 // The text is checked against a minute pattern but parsed with sdf's seconds pattern; if
		 // parsing throws, the calendar keeps the current time.
		 if(JudgeDate.isDate(timeStr, "yyyy-MM-dd HH:mm"))
		 {
			try {
				calendar.setTime(sdf.parse(timeStr));
			} catch (ParseException e) {			
				e.printStackTrace();
			}
		 }
		
		 int year=calendar.get(Calendar.YEAR);
		 // Calendar months are zero-based and are passed to the picker as read.
		 int month=calendar.get(Calendar.MONTH);
		 int day=calendar.get(Calendar.DAY_OF_MONTH);
		 
		 int hour=calendar.get(Calendar.HOUR_OF_DAY);
		 int min=calendar.get(Calendar.MINUTE);
		 
		 if(hasTime)
		 {
			 wheelMain.initDateTimePicker(year,month,day,hour,min);
		 }
		 else
		 {
			 wheelMain.initDateTimePicker(year,month,day);
		 }
		 new AlertDialog.Builder(MonitorPositionActivity.this)
				.setTitle(re.getString(R.string.playback_choice_time_title))
				.setView(timepickerview)
				.setPositiveButton(re.getString(R.string.dialog_confirm_title),new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
					  timeBtn.setText(wheelMain.getTime());
					}
				})
				.setNegativeButton(re.getString(R.string.dialog_cancel_title), new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialogInterface, int i) {}
			    }).show();
	}
	
	// Returns the menu unit height in pixels: it asks MainActivity and parses its string only
	// while the app-wide cached value is 0, otherwise it returns the cached value, which is 0 when
	// MainActivity is also gone.
	public int SelectMenuHeight()
	{
		if(MainActivity.instance!=null&&RalrabexApplication.gAppContext.menuHeight==0)
		{
			return Integer.parseInt(	MainActivity.instance.SelectMenu());	
		}
		else
		{
			return RalrabexApplication.gAppContext.menuHeight;
		}
	}
	
	// Shows a toast only for the "network error" action; "permission check error" is received but
	// produces no message.
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (!s.equals("permission check error") && s.equals("network error")) {
				Tools.showToast(MonitorPositionActivity.this, re.getString(R.string.network_error_title));
			}
		}
	}

}
