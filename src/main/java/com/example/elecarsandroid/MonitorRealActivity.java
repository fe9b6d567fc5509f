/*
 * Shows the live positions of the user's devices on a Baidu map and keeps them current. A
 * background thread ticks every 6 s and posts messages to mHandler, so all network calls and view
 * changes run on the main thread. RequestRealData posts the selected devIds to devLocate_real.do
 * and stores the reply in realJsonList. LoadOverlay then redraws one marker per row, keeping
 * markerList aligned with realJsonList by index. Tapping a marker opens an InfoWindow built from
 * layout, which a reverse geocode keeps updated. The device list comes from devManage_uLists.do,
 * drives the bottom menu and is copied to the other monitor screens when it changes.
 */
package com.example.elecarsandroid;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时定位
 */

@SuppressLint({"SimpleDateFormat", "HandlerLeak", "NewApi"}) public class MonitorRealActivity extends BaseActivity implements OnGetGeoCoderResultListener
{
	//实例化MonitorRealActivity
	public static MonitorRealActivity instance = null;
	
	//监听地图SDK广播
	private SDKReceiver mReceiver;
	
	//百度地图控件
	public MapView realMapView;
	private BaiduMap mBaiduMap;
	
	//菜单按钮和搜索按钮
	private Button real_menu_btn,real_search_btn;
	//底部下拉菜单容器
	private LinearLayout real_menu_linear;
	//设备列表
	private ListView realDevList;
	private MonitorDevAdapter adapter;
	private LayoutInflater inflater;
	
	//设备名，状态，速度，时间和位置
	private TextView real_map_devName_tv,real_map_carNum_tv,real_map_status_tv,real_map_vel_tv,real_map_reportTime_tv,real_map_position_tv;
	
	//地图类型
	private Button generalBtn,zoomInBtn,zoomOutBtn;
	
	//位置标注
	private View layout = null;
	
	//获取地址详情
	private LatLng ll;
	// Reverse-geocodes marker positions. Its results arrive in onGetReverseGeoCodeResult, which
	// updates address and posts REFRESH.
	private GeoCoder mSearch = null;
	
	//等待对话框
	private CustomProgressDialog dialog = null;
	
	//所选设备ID
	private String devIds = "-1";
	//返回地图信息的JSONArray
	private JSONArray realJsonList = null;
	//设备的JSONArray
	public String resultsJsonArray = null;
	//实时接收的JSONObject
	private JSONObject markerJson = null;
	//存储地图上的Marker，下标与realJsonList对应
	private List<Marker> markerList = new ArrayList<Marker>();
	
	//当前添加的Marker
	private Marker mMarker;
	
	//定义弹出窗口
	private InfoWindow mInfoWindow;
	
	//设备列表数据
	public ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	// Scratch field for getView: it holds the row currently being bound, and each call overwrites
	// it.
	private JSONObject json = null;
	
	//定义刷新线程和刷新状态ID
	private Handler mHandler = null;
	// Message codes for mHandler. REFRESH rebuilds the open InfoWindow, REQUEST fetches positions,
	// and REFRESHDEV fetches the device list.
	private final int REFRESH = 0;
	private final int REQUEST = 1;
	private final int REFRESHDEV = 2;
	
	// Position line shown in the InfoWindow. It starts as a placeholder string and is replaced by
	// each reverse-geocode result.
	private String address = "";
	// Height the bottom menu animates to when it opens. SaveDev recomputes it from the number of
	// devices.
	private int moveHeight = 0;
	// True while an InfoWindow is open. While it is set, further marker taps are ignored, and
	// LoadOverlay and REFRESH keep the window current.
	private boolean isShow = false;
	//底部菜单(默认为减状态)
	private boolean isDevMenu = true;
	//是否重新定位
	private boolean isLocation = true;
	//是否第一次定位
	private boolean isFirst = true;
	//是否显示等待
	private boolean isDialog = false;
	//设备列表的Dialog
	private boolean isDevDialog = true;
	//定义网络
	private boolean isNetwork = true;
	//是否刷新
	public boolean isRefresh = true;
	
	private Display realDisplay = null;
	private Resources re = null;
	
	private ImageView devMenuIv;
	private CheckBox devMenuCb;
	private TextView backToastTv,devNameTv,devStatusTv;
	
	//定义车辆图片显示
	private BitmapDescriptor bdCart = BitmapDescriptorFactory.fromResource(R.drawable.cart_icon);
	
	//监听
	private InfoWindow.OnInfoWindowClickListener listener = null;
	
	private LatLng gpsLatLng = null;
	
	//判断是否绘制线路(默认不绘制)
	private boolean isDrawLine = false;
	
	//The Map Marker
	private Map<String,Marker> mapMarker = new HashMap<String, Marker>();
	
	private Map<String,LatLng> mapLatLng = new HashMap<String,LatLng>();
	
	private List<LatLng> listLinePts = new ArrayList<LatLng>();
	
	private OverlayOptions ooPolygon = null;
	
	//定义弹出设备
	private String popDevId = "";
	
	//定义刷新次数
	private int posRefreshCount = 0;
	// Tick counters for the refresh thread. devRefreshCount spaces device-list requests.
	// posRefreshCount spaces reverse geocodes while a popup is open.
	private int devRefreshCount = 0;
	
	// Number of matching device pairs found by the last ComparisonDev run. It is reset at the
	// start of each run.
	private int comparisonCount = 0;
	//交通状态
	private LinearLayout trafficLinear = null;
	private ImageView trafficIv = null;
	// Holds the traffic state the next tap will apply, not the current one. It starts true, so the
	// first tap turns traffic on.
	private boolean isTraffic = true;
	
	//定义地图大小控制
	private MapStatusUpdate zoomMsu = null;
	// Limits read once from the map. The zoom buttons compare against them before stepping the
	// zoom.
	private float maxZoomLevel = 0;
	private float minZoomLevel = 0;
	
    @Override  
    public void onCreate(Bundle savedInstanceState) 
    {  
        super.onCreate(savedInstanceState);  
        
        //获取排版
        setContentView(R.layout.monitor_real);  
        
        re = this.getResources();
        
		// The display width is used in onPause to slide the map off screen, and in onResume to
		// detect and undo that shift.
		realDisplay = getWindowManager().getDefaultDisplay();
        
        address = re.getString(R.string.dev_position_title);
        
        //获取到底部下来菜单
        real_menu_linear = (LinearLayout)findViewById(R.id.real_menu_linear);
        //设备列表
        realDevList = (ListView)findViewById(R.id.realDevList);
        //菜单按钮
        real_menu_btn = (Button)findViewById(R.id.real_menu_btn);
        //地图搜索按钮
        real_search_btn = (Button)findViewById(R.id.real_search_btn);
        
        //地图交通状态
        trafficLinear = (LinearLayout)findViewById(R.id.trafficLinear);
        
        //获取到地图类型以及地图放大缩小
        generalBtn = (Button)findViewById(R.id.generalBtn);
        zoomInBtn = (Button)findViewById(R.id.zoomInBtn);
        zoomOutBtn = (Button)findViewById(R.id.zoomOutBtn);
        trafficIv = (ImageView)findViewById(R.id.trafficIv);
        
        //底部提示
        backToastTv = (TextView)findViewById(R.id.backToastTv);
        
        //获取到地图控件ID
        realMapView = (MapView)findViewById(R.id.realMapView);
        //获取BaiduMap控件
        mBaiduMap = realMapView.getMap();
        //设置地图显示大小
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(4.0f);
        //改变地图状态
        mBaiduMap.setMapStatus(msu);
        //获取地图缩放等级
        maxZoomLevel = mBaiduMap.getMaxZoomLevel();
        // The map starts at zoom 4. LoadOverlay zooms to 17 once the first positions arrive.
        minZoomLevel = mBaiduMap.getMinZoomLevel();
        
        //设置弹出大小
        moveHeight = (int) (SelectMenuHeight() * 2.2);
        //给设备列表加载数据
        adapter = new MonitorDevAdapter(this);
        // The adapter reads items directly, so every change to items must be followed by
        // notifyDataSetChanged.
        realDevList.setAdapter(adapter);
        
        //获取到LayoutInflater
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        //将实时信息显示在Marker上
        layout = inflater.inflate(R.layout.map_pop_cart_detail,null);
        //设备名称显示
        real_map_devName_tv = (TextView)layout.findViewById(R.id.real_map_devName_tv);
        //车牌
        real_map_carNum_tv = (TextView)layout.findViewById(R.id.real_map_carNum_tv);
        //当前状态
        real_map_status_tv = (TextView)layout.findViewById(R.id.real_map_status_tv);
        //当前速度
        real_map_vel_tv = (TextView)layout.findViewById(R.id.real_map_vel_tv);
        //当前时间
        real_map_reportTime_tv = (TextView)layout.findViewById(R.id.real_map_reportTime_tv);
        //当前位置
        real_map_position_tv = (TextView)layout.findViewById(R.id.real_map_position_tv);
        
        //点击改变交通状态
        trafficLinear.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// The current flag is applied first and then inverted, so the icon shows the state
				// just set.
				mBaiduMap.setTrafficEnabled(isTraffic);
				
				if(isTraffic)
				{
					trafficIv.setBackgroundResource(R.drawable.traffic_gl);
				}
				else
				{
					trafficIv.setBackgroundResource(R.drawable.traffic);
				}
				
				isTraffic = !isTraffic;
			}
		});
        
        //点击改变地图类型
        generalBtn.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// Switches between normal and satellite maps and swaps the button background to
				// match.
				if(mBaiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL)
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
        
        //点击地图放大
        zoomInBtn.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				//获取当前放大等级
				if(mBaiduMap.getMapStatus().zoom < maxZoomLevel)
				{
					// Zooms only while below the maximum. At the limit it shows a toast instead.
					zoomMsu = MapStatusUpdateFactory.zoomIn();
					mBaiduMap.setMapStatus(zoomMsu);
				}
				else
				{
					Tools.showToast(MonitorRealActivity.this, re.getString(R.string.map_big_title));
				}
			}
		});
        
        //点击地图缩小
        zoomOutBtn.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				//获取当前缩小等级
				if(mBaiduMap.getMapStatus().zoom > minZoomLevel)
				{
					// Mirrors the zoom-in check, using the minimum zoom level.
					zoomMsu = MapStatusUpdateFactory.zoomOut();
					mBaiduMap.setMapStatus(zoomMsu);
				}
				else
				{
					Tools.showToast(MonitorRealActivity.this, re.getString(R.string.map_small_title));
				}
			}
		});
        
        //拦截菜单容器的点击事件
        real_menu_linear.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
			}
		});
        
        //监听按钮事件
        real_menu_btn.setOnClickListener(new View.OnClickListener() 
        {
            @Override  
            public void onClick(View v) 
            { 
            	ControlBottomMenu();
            }  
        });
        
        //监听搜索按钮
        real_search_btn.setOnClickListener(new View.OnClickListener() 
        {
        	@Override
        	public void onClick(View v) 
        	{
        		// Builds devIds from the checked rows as a comma-joined list. For example, checked
        		// devices a and c give "a,c". With no devices loaded it falls back to "-1".
        		if(items.size() == 0)
        		{
        			devIds = "-1";
        		}
        		else
        		{
        			// Reset to empty, so if no row is checked devIds stays "". That empty value
        			// also stops the refresh thread from posting REQUEST.
        			devIds = "";
        			
        			//读取选中的设备
        			for(int k = 0;k < items.size();k ++)
        			{
        				//获取选中的设备ID
        				JSONObject paraJson = items.get(k);
        				
        				try 
        				{
							// A row whose isCheck cannot be read is skipped, and the loop
							// continues with the next row.
							if(paraJson.getBoolean("isCheck"))
							{
								//如果为选中状态,获取devId
								if(devIds.length() == 0 || devIds.equals("-1"))
								{
									devIds = paraJson.getString("devId");
								}
								else
								{
									devIds += "," + paraJson.getString("devId");
								}
							}
						}
        				catch (JSONException e) 
        				{
							e.printStackTrace();
						}
        			}
        		}
        		
        		// With nothing selected, the user gets a prompt, the map is left as it is and the
        		// menu stays open.
        		if(devIds.length() == 0)
        		{
        			Tools.showToast(MonitorRealActivity.this, re.getString(R.string.real_choice_card_title));
        		}
        		else
        		{
        			// Starts a fresh search. The map and marker bookkeeping are cleared, and
        			// isLocation recentres on the first result. isDialog shows a progress dialog
        			// for this request only.
        			clearOverlay();
        			markerList.clear();
        			mapMarker.clear();
        			mapLatLng.clear();
        			isDrawLine = false;
        			isLocation = true;
        			isDialog = true;
        			RequestRealData();
        		}
        		
        		// Closes the bottom menu after a successful selection. ControlBottomMenu toggles
        		// the menu, so this relies on the menu being open when the search button is
        		// tapped.
        		if(devIds.length() > 0)
        		{
        			
        			ControlBottomMenu();
        			
        		}
        	}
        });
        
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() 
        {
			@Override
			public void onMapClick(LatLng location) 
			{
			}
			
			@Override
			public boolean onMapPoiClick(MapPoi poi) 
			{
				return false;
			}
		});
        
        //监听
        mBaiduMap.setOnMarkerClickListener(
        new BaiduMap.OnMarkerClickListener() 
        {
            @Override
            public boolean onMarkerClick(final Marker marker) 
            {
                //获得marker中的数据
                if(!isShow)
                {
                	// Fills the shared layout with this marker's row, found by the marker's index
                	// in markerList. It then anchors an InfoWindow at the marker, starts a reverse
                	// geocode for the address and centres the map there.
                	layout.setBackgroundResource(R.drawable.tip);
                	isShow = true;
                	//设置地图详情
                	try 
                	{
                		// markerList.indexOf gives the row index, because LoadOverlay stores each
                		// marker at the same index as its realJsonList row.
                		SetCartPositionDetail(realJsonList.getJSONObject(markerList.indexOf(marker)));
					} 
                	catch (JSONException e) 
					{
						e.printStackTrace();
					}
                    //设置InfoWindow
    				listener = new InfoWindow.OnInfoWindowClickListener() 
    				{
    					@Override
    					public void onInfoWindowClick() 
    					{
    					    isShow = false;
    						mBaiduMap.hideInfoWindow();
    					}
    				};
    				// ll is shared state. LoadOverlay moves it when the popup device reports a new
    				// position, and the REFRESH handler reuses it to re-anchor the window.
    				ll = marker.getPosition();
    				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
    				// The window is a bitmap made from layout, so later text changes appear only
    				// when REFRESH builds a new InfoWindow.
    				mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(layout),ll, -50, listener);
    				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
    				mBaiduMap.showInfoWindow(mInfoWindow);
                }
                
                return true;
            }
        });
        
        // This handler is created on the main thread, so messages from the refresh thread and the
        // geocoder are handled there.
        mHandler = new Handler()
        {
        	public void handleMessage(Message msg)
        	{
        		super.handleMessage(msg);
        		
        		switch(msg.what)
        		{
        		case REFRESH:
        			
        			// Rebuilds the window only while it is open. This picks up the new address and
        			// details written into layout, and the new ll.
        			if(isShow)
    				{
    					mBaiduMap.hideInfoWindow();
    					//重新显示地址
    		            real_map_position_tv.setText(address);
    					//重新设置InfoWindow
    					mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(layout),ll, -50, listener);
    					//绘制InfoWindow
    					mBaiduMap.showInfoWindow(mInfoWindow);
    				}
        			
        			break;
        			
        		case REQUEST:
        			
        			//刷新请求位置
        			RequestRealData();
        			
        			break;
        			
        		case REFRESHDEV:
        			
        			RequestDevList();
        			
        			break;
        		}
        	}
        };
        
        //注册广播接收器
        IntentFilter iFilter = new IntentFilter();
        //获取权限失败
        iFilter.addAction("permission check error");
        //网络错误
        iFilter.addAction("network error");
        // Receives the Baidu SDK's permission and network error broadcasts. onDestroy unregisters
        // it.
        mReceiver = new SDKReceiver();  
        //注册监听
        registerReceiver(mReceiver, iFilter);
        
        // Created before any marker can be tapped. The marker click and LoadOverlay both call
        // reverseGeoCode on it.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        
        //去除地图上的放大缩小按钮
        View zoomControls = null;
        // Hides the map's built-in zoom widget, taking only the first ZoomControls child found,
        // because the zoomIn and zoomOut buttons replace it.
        for (int i = 0; i < realMapView.getChildCount(); i++) 
        { 
        	if (realMapView.getChildAt(i) instanceof ZoomControls) 
        	{ 
        		zoomControls = realMapView.getChildAt(i); 
        		break; 
        	} 
        } 
        if (zoomControls != null) 
        {
        	zoomControls.setVisibility(View.GONE);
        } 
        
        // instance must be set before RealRefresh, because the thread loop stops as soon as
        // instance is not this activity.
        instance = this;
        
        RealRefresh();
    }
    
    //刷新线程
    public void RealRefresh()
    {
    	// The thread only posts messages and sleeps. The actual work runs on the main thread
    	// through mHandler.
    	Thread thread = new Thread()
    	{
    		@Override
    		public void run()
    		{
    			// The loop runs while this activity is instance, until onDestroy sets it to null
    			// or a new screen replaces it. Because of the sleep, it can take up to one more
    			// 6 s tick to stop.
    			while(instance == MonitorRealActivity.this)
    			{
    				try 
    				{//发送消息进行刷新
    					
    					// The device list is requested when the counter is 0. The counter runs 0
    					// to 30 and then resets, so the list is requested on tick 1, then tick 32,
    					// and so on: once every 31 ticks, about 186 s.
    					if(devRefreshCount == 0)
    					{
    						mHandler.sendEmptyMessage(REFRESHDEV);
    					}
    					
    					if(devRefreshCount < 30)
    					{
    						devRefreshCount++;
    					}
    					else
    					{
    						devRefreshCount = 0;
    					}
    					
    					// Positions are polled every tick unless the screen is paused (isRefresh
    					// false) or no device is selected (devIds "").
    					if(isRefresh && (!devIds.equals("")))
    					{
    						mHandler.sendEmptyMessage(REQUEST);
    						
    						// While a popup is open the counter cycles 0 to 10. LoadOverlay
    						// geocodes only when it is 0, so the address is refreshed roughly
    						// every 11th position update. When the popup closes it resets to 0.
    						if(isShow && posRefreshCount < 10)
    						{
    							posRefreshCount ++;
    						}
    						else if(!isShow || posRefreshCount >= 10)
    						{
    							posRefreshCount = 0;
    						}
    					}
    					
    					// The loop condition is checked only after this sleep, so an interrupt
    					// just logs and loops again.
    					sleep(6000);
    					
					} 
    				catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
    			}
    		}
    	};
    	thread.start();
    }
    
    //发送请求刷新位置
    public void RequestRealData()
    {
    	// The network is checked only while isNetwork is still true or the user started the
    	// request. After one failed check, isNetwork stays false and timer requests are sent
    	// without checking.
    	if(isNetwork || isDialog)
    	{
    		if(Tools.isNetwork(MonitorRealActivity.this) == false)
    		{
    			isNetwork = false;
    			isDialog = false;
    			return;
    		}
    	}
    	
    	// Kept for onFailure, which tells the user only about a request the user started.
    	final boolean isUserRequest = isDialog;
    	// Only a user search sets isDialog. Clearing it here means timer requests run without a
    	// progress dialog.
    	if(isDialog)
    	{
        	dialog = Tools.cereateProgressDialog(this, re.getString(R.string.palyback_request_gps_title), 1);
        	dialog.show();
        	isDialog = false;
    	}
    	
    	JSONObject realJsonParam = new JSONObject();
    	try 
    	{
    		realJsonParam.put("userId", RalrabexApplication.gAppContext.userId);
			realJsonParam.put("devIds", devIds);
		} 
    	catch (JSONException e1) 
		{
			e1.printStackTrace();
		}
    	
    	HttpRequestHandlerPost post = new HttpRequestHandlerPost();
    	// Tools.getURL builds the request from the JSON parameters and the endpoint name. The
    	// handlers run when the request completes.
    	post.post(Tools.getURL(realJsonParam, "devLocate_real.do"), new ResponseResultHandler<String>()
        {
            @Override
            public void onSuccess(String t) 
            {
            	super.onSuccess(t);
            	
            	if(dialog != null)
    	    	{
            		dialog.cancel();
    	    	}
            	
            	try 
            	{
            		JSONObject resultJson = new JSONObject(t);
            		
            		// Only a flag of "0" is treated as success. Any other reply leaves the
            		// previous realJsonList and markers in place.
            		if(resultJson.getString("flag").equals("0"))
            		{
                		realJsonList = resultJson.getJSONArray("results");
                		
                		// Skips drawing after onDestroy or while paused. The stored positions are
                		// still updated for ReturnDevGps.
                		if(instance != null && isRefresh)
                		{
                			LoadOverlay();
                		}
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
            	
            	if(dialog != null)
    	    	{
            		dialog.cancel();
    	    	}
				
				if(isUserRequest)
				{
					Tools.showToast(MonitorRealActivity.this, re.getString(R.string.request_error_title));
				}
            }
        });
    }
    
    //重设地图详情
    public void SetCartPositionDetail(JSONObject detailJson)
    {
    	try 
    	{
    		// popDevId records which device the popup shows, so LoadOverlay can find that device's
    		// row on the next refresh.
    		popDevId = detailJson.getString("devId");
    		
    		//设备名称
    		real_map_devName_tv.setText(re.getString(R.string.dev_name_title) + detailJson.getString("devName"));
    		//车牌
    		real_map_carNum_tv.setText(re.getString(R.string.dev_cartNumber_title) + detailJson.getString("carNum"));
    		//当前状态
    		real_map_status_tv.setText(re.getString(R.string.dev_status_title) + detailJson.getString("status"));
    		//当前速度
            real_map_vel_tv.setText(re.getString(R.string.dev_current_speed_title) + detailJson.getString("vel") + " km/h");
            //当前时间
            if(!detailJson.isNull("reportTime"))
            {
            	// reportTime is parsed as milliseconds since the epoch and formatted with sdf. If
            	// it is null, the previous time text stays in the view.
            	real_map_reportTime_tv.setText(re.getString(R.string.dev_gps_time_title) + sdf.format(new Date(Long.parseLong(detailJson.getString("reportTime")))));
            }
            //当前位置
            real_map_position_tv.setText(address);
		} 
    	catch (JSONException e) 
		{
			e.printStackTrace();
		}
    }
  //+++++++++++++++++++时间样式++++++++++++++++++++++
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    //添加图标
    public void LoadOverlay()
    {
    	// The map is cleared only when there is something to redraw. An empty reply leaves the old
    	// markers drawn, while markerList is still emptied below.
    	if(realJsonList.length() > 0 && isRefresh)
    	{
    		//清空所有标志
    		clearOverlay();
    	}
    	
    	// The first result after the activity starts jumps from the initial zoom 4 to 17. Later
    	// refreshes keep the user's zoom.
    	if(isFirst)
    	{
    		//设置地图显示大小
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
            //改变地图状态
            mBaiduMap.setMapStatus(msu);
            isFirst = false;
    	}
    	
    	// Rebuilt on every refresh, because clearOverlay removed the old markers.
    	markerList.clear();
    	
    	for(int i = 0;i < realJsonList.length();i ++)
    	{
    		// A row that cannot be drawn keeps a null slot, so the indices still match.
    		markerList.add(null);
    		try 
    		{
    			// markerJson is a field and is overwritten per row. The popup check below reads it
    			// for the current row.
    			markerJson = realJsonList.getJSONObject(i);
    			
    			// lat and lng arrive as strings and are parsed to doubles here.
    			LatLng mLatLng = new LatLng(Double.parseDouble(markerJson.getString("lat")), Double.parseDouble(markerJson.getString("lng")));
    			OverlayOptions markerOptions = new MarkerOptions()
                .position(mLatLng)
                .icon(bdCart)
                .zIndex(9).draggable(true);
    			//存储Marker
    			mMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
    			markerList.set(i,mMarker);
    			
    			// For the device the open popup shows, the window is moved to its new position,
    			// its text is refreshed, and REFRESH redraws the window.
    			if(isShow && mInfoWindow != null && popDevId.equals(markerJson.getString("devId")))
    			{
    				//重定位infowindow
    				ll = mLatLng;
    				// Geocoding every 6 s is avoided. The address is refreshed only when the
    				// thread's posRefreshCount has cycled back to 0.
    				if(posRefreshCount == 0)
    				{
    					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
    				}
    				
    				//定位数据
    				SetCartPositionDetail(markerJson);
    				
    				mHandler.sendEmptyMessage(REFRESH);
    			}
    			
    			// Centres on the first row once per search. The search button sets isLocation true
    			// again, and this clears it.
    			if(i == 0 && isLocation)
    			{
    				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLatLng));
    				isLocation = false;
    			}
    			
			} 
    		catch (JSONException e) 
			{
				e.printStackTrace();
			}
    	}
    	
    	//如果判断后绘线
    	isDrawLine = true;
    }
    
    //控制底部菜单
    public void ControlBottomMenu()
    {
    	// Before opening a closed menu, the list is fetched if it is empty, or otherwise scrolled
    	// to the top. isDevMenu true means the menu is closed.
    	if(items.size() == 0 && isDevMenu)
        {
        	RequestDevList();
        }
        else if(items.size() > 0 && isDevMenu)
        {
        	realDevList.requestFocusFromTouch();
    		realDevList.setSelection(0);
        }
        
        // If the list is empty but a previous reply is cached in resultsJsonArray, the rows are
        // rebuilt from that cache without a request.
        if(items.size() == 0 && resultsJsonArray != null)
        {
        	try 
        	{
				SaveDev(new JSONArray(resultsJsonArray));
			} 
        	catch (JSONException e) 
			{
				e.printStackTrace();
			}
        }
    	
        // Animates the container height over 300 ms between its current height and moveHeight
        // (open) or 0 (closed), and flips isDevMenu to match.
        if(isDevMenu)
        {
        	// Each animation frame sets a new LayoutParams with the animated integer height,
        	// keeping the current width.
        	ValueAnimator animation = ValueAnimator.ofInt(real_menu_linear.getHeight(),moveHeight);
    		animation.setDuration(300);
    		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
    		{
    			@Override
    			public void onAnimationUpdate(ValueAnimator animation) 
    			{
    				real_menu_linear.setLayoutParams(new LinearLayout.LayoutParams
    						(real_menu_linear.getWidth(), Integer.parseInt(animation.getAnimatedValue().toString())));
    			}
    		});
    		animation.start();
    		
    		isDevMenu = false;
        }
        else
        {
        	// Closing animates the container from its current height to 0.
        	ValueAnimator animation = ValueAnimator.ofInt(real_menu_linear.getHeight(),0);
    		animation.setDuration(300);
    		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
    		{
    			@Override
    			public void onAnimationUpdate(ValueAnimator animation) 
    			{
    				real_menu_linear.setLayoutParams(new LinearLayout.LayoutParams
    						(real_menu_linear.getWidth(), Integer.parseInt(animation.getAnimatedValue().toString())));
    			}
    		});
    		animation.start();
    		
    		isDevMenu = true;
        }
    }
    
    //清除所有图层 
    public void clearOverlay()
    { 
    	// Does nothing while paused, so markers are not cleared while the screen is hidden.
    	if(isRefresh && mBaiduMap != null)
    	{
    		mBaiduMap.clear();
    	}
    }
    
    @Override
	public void onGetGeoCodeResult(GeoCodeResult result) 
    {
		
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) 
	{
		// A failed or empty lookup shows an error line instead of an address. Either way REFRESH
		// redraws the open window.
		if (result == null || result.getAddress() == null)
        {
            address = re.getString(R.string.position_gps_error_title);
        }
        else 
        {
        	address = re.getString(R.string.current_position_title) + result.getAddress();
        }
		
		mHandler.sendEmptyMessage(REFRESH);
	}
	
	//请求定位设备
	public void RequestDevList()
	{
		// Without a network the request is silently skipped. The thread retries 31 ticks later.
		if(Tools.isNetwork(MonitorRealActivity.this) == false)
		{
			return;
		}
		else
		{
			// The progress dialog appears only for the first device-list request of this activity.
			if(isDevDialog)
        	{
	        	dialog = Tools.cereateProgressDialog(this, re.getString(R.string.real_request_card_title), 1);
	        	dialog.show();
	        	isDevDialog = false;
        	}
			
			JSONObject devJson = new JSONObject();
			try 
			{
				devJson.put("mobile", RalrabexApplication.gAppContext.username);
			} 
			catch (JSONException e1) 
			{
				e1.printStackTrace();
			}
			
			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
	    	post.post(Tools.getURL(devJson, "devManage_uLists.do"), new ResponseResultHandler<String>()
	        {
	            @Override
	            public void onSuccess(String t) 
	            {
	            	super.onSuccess(t);
	            	
	            	if(dialog != null)
	    	    	{
	            		dialog.cancel();
	    	    	}
	            	
	            	try 
	            	{
	            		JSONObject resultJson = new JSONObject(t);
	            		
	            		// The raw results string is cached before comparison. ControlBottomMenu
	            		// and RefreshDevList rebuild rows from this cache.
	            		if(resultJson.getString("flag").equals("0"))
	            		{
	            			resultsJsonArray = resultJson.getJSONArray("results").toString();
	            			
	            			if(resultJson.getJSONArray("results") != null)
	            			{
	            				//判断设备是否做了修改
	            				ComparisonDev(resultJson.getJSONArray("results"));
	            			}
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
	            	
	            	if(dialog != null)
	    	    	{
	            		dialog.cancel();
	    	    	}
	            }
	        });
		}
	}
	
	//对比设备
	public void ComparisonDev(JSONArray comparisonJsonArray)
	{
		try 
		{
			comparisonCount = 0;
			
			// A different count means the list changed, so it is rebuilt without comparing rows.
			if(items.size() != comparisonJsonArray.length())
			{
				//数量有变化
				RefreshDevList(comparisonJsonArray);
			}
			else
			{
				//进行比对
				for(int i = 0;i < items.size();i ++)
				{
					//设备ID、在线状态、名称和状态都一致才计数
					for(int j = 0;j < comparisonJsonArray.length();j ++)
					{							
						// Each item is matched against every reply row, and a pair counts only if
						// devId, onLine, name and status all agree. For example, with 3 items and
						// one renamed, the count is 2, which differs from 3, so the list is
						// rebuilt.
						if(items.get(i).getString("devId").equals(comparisonJsonArray.getJSONObject(j).getString("devId"))
						 &&items.get(i).getString("onLine").equals(comparisonJsonArray.getJSONObject(j).getString("onLine"))
						 &&items.get(i).getString("name").equals(comparisonJsonArray.getJSONObject(j).getString("name"))
						 &&items.get(i).getString("status").equals(comparisonJsonArray.getJSONObject(j).getString("status")))
						{
							comparisonCount ++;
						}
					}
				}
				
				// Any change triggers RefreshDevList, and SaveDev re-checks every row, so the
				// user's unchecked choices are lost.
				if(comparisonCount != items.size())
				{
					RefreshDevList(comparisonJsonArray);
				}
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	//刷新列表，并重新设置列表值
	public void RefreshDevList(JSONArray refreshJsonArray)
	{
		try 
		{
			//重新保存
			SaveDev(refreshJsonArray);
			
			// The other monitor screens each get their own parse of the cached string, so they do
			// not share JSONObjects with items. SaveDev writes isCheck into the objects it is
			// given.
			if(MonitorPositionActivity.instance != null)
			{
				MonitorPositionActivity.instance.SaveDev(new JSONArray(resultsJsonArray));
			}
			
			if(MonitorBackActivity.instance != null)
			{
				MonitorBackActivity.instance.SaveDev(new JSONArray(resultsJsonArray));
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	//保存设备数据
	public void SaveDev(JSONArray jsonArray)
	{
		// A null array leaves the current rows, adapter and menu as they are.
		if(jsonArray == null)
		{
			return;
		}
		else
		{
			items.clear();
	        for(int i = 0;i < jsonArray.length();i ++)
	        {
	        	try 
	    		{
	    			// Every row starts checked, so a later search includes all devices unless the
	    			// user unticks some.
	    			JSONObject json = jsonArray.getJSONObject(i);
	    			
	    			//默认选中
	    			json.put("isCheck", true);
	    			
	    			items.add(items.size(),json);
	    		} 
	        	catch (JSONException e) 
	        	{
	    			e.printStackTrace();
	    		}
	        }
	        
	        //刷新Dev列表
	        adapter.notifyDataSetChanged();
	        
	        realDevList.requestFocusFromTouch();
			realDevList.setSelection(0);
	        
	        // Sizes the menu in units of SelectMenuHeight. For example, with a unit of 100, no
	        // devices gives 220 with a hint text, 2 devices give 320 with a 200-high list, and 5
	        // devices give 420 with a 300-high scrolling list.
	        if(items.size() == 0)
	        {
	        	moveHeight = (int)(SelectMenuHeight() * 2.2);
	        	backToastTv.setVisibility(View.VISIBLE);
	        	realDevList.setVisibility(View.GONE);
	        }
	        else
	        {
	        	//判断设备数量长度
	        	if(items.size() >= 3)
	        	{
	        		// From three devices up, the list is capped at three rows of height and
	        		// scrolls.
	        		moveHeight = (int)(SelectMenuHeight() * 4.2);
	        		
	        		//改变ListView的长度
	        		ViewGroup.LayoutParams listLayoutParams = realDevList.getLayoutParams();
	        		listLayoutParams.height = SelectMenuHeight() * 3;
	        		//重新设置ListView长度
	        		realDevList.setLayoutParams(listLayoutParams);
	        	}
	        	else
	        	{
	        		// With one or two devices, the list is exactly as tall as its rows, plus 1.2
	        		// units of menu around it.
	        		moveHeight = (int)(SelectMenuHeight() * (items.size() + 1.2));
	        		
	        		//改变ListView的长度
	        		ViewGroup.LayoutParams listLayoutParams = realDevList.getLayoutParams();
	        		listLayoutParams.height = SelectMenuHeight() * items.size();
	        		//重新设置ListView长度
	        		realDevList.setLayoutParams(listLayoutParams);
	        	}
	        	
	        	backToastTv.setVisibility(View.GONE);
	        	realDevList.setVisibility(View.VISIBLE);
	        }
	        
	        //改变容器长度
	        if(!isDevMenu)
	        {
	        	// If the menu is open, it animates to the new moveHeight right away. A closed menu
	        	// uses the new height the next time it opens.
	        	ValueAnimator animation = ValueAnimator.ofInt(real_menu_linear.getHeight(),moveHeight);
	    		animation.setDuration(300);
	    		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
	    		{
	    			@Override
	    			public void onAnimationUpdate(ValueAnimator animation) 
	    			{
	    				real_menu_linear.setLayoutParams(new LinearLayout.LayoutParams
	    						(real_menu_linear.getWidth(), Integer.parseInt(animation.getAnimatedValue().toString())));
	    			}
	    		});
	    		animation.start();
	        }
		}
	}
	
	//Adapter
	class MonitorDevAdapter extends BaseAdapter
	{
		
		private Context mContext;
		private LayoutInflater inflater;

	    public MonitorDevAdapter(Context context) {  
	        mContext = context;  
	        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null. getView reads items directly by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) 
		{
			// Row views are reused when the ListView passes one in, so every field and listener is
			// set again for each position.
			if(view == null)
			{
				view = inflater.inflate(R.layout.dev_menu_item, null);
			}
			
			// These views are stored in activity fields, and each getView call overwrites them.
			devMenuIv = (ImageView)view.findViewById(R.id.devMenuIv);
			devMenuCb = (CheckBox)view.findViewById(R.id.devMenuCb);
			devNameTv = (TextView)view.findViewById(R.id.devNameTv);
			devStatusTv = (TextView)view.findViewById(R.id.devStatusTv);
			
			//写入值
			try 
			{	
				json = items.get(position);
				// onLine "0" selects the first icon and status text, and any other value selects
				// the second. type "0" shows the plain name, and any other value adds a suffix.
				devMenuCb.setChecked(json.getBoolean("isCheck"));
				
				//设备状态
				if(json.getString("onLine").equals("0"))
				{
					devMenuIv.setBackgroundResource(R.drawable.dev_menu_icon);
					devStatusTv.setText("(" + re.getString(R.string.card_status_zx) + ")");
				}
				else
				{
					devMenuIv.setBackgroundResource(R.drawable.dev_menu_icon_lx);
					devStatusTv.setText("(" + re.getString(R.string.card_status_lx) + ")");
				}
				
				//设备名称
				if(json.getString("type").equals("0"))
				{
					devNameTv.setText(json.getString("name"));
				}
				else
				{
					devNameTv.setText(json.getString("name") + "[" + re.getString(R.string.card_attention_title) +"]");
				}
				
				//添加监听
				view.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// Tapping a row centres the map on that device's last reported position.
						// If the device is not in the latest results, the map does not move.
						try 
						{
    						//返回设备信息，并且定位到地点
							LatLng gLatLng = ReturnDevGps(items.get(position).getString("devId"));
							
			    			if(gLatLng != null)
			    			{
			    				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(gLatLng));
			    			}
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
				});
				
				//添加监听，切换选中状态
				devMenuCb.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						try 
						{
							// Toggling only changes isCheck in items. The selection takes effect
							// when the search button rebuilds devIds.
							items.get(position).put("isCheck", !(items.get(position).getBoolean("isCheck")));
							adapter.notifyDataSetChanged();
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
				});
				
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			return view;
		}
		
	}
	
	//返回设备坐标信息
	public LatLng ReturnDevGps(String gpsDevId)
	{
		try 
		{
			if(realJsonList == null || realJsonList.length() == 0)
			{
				return null;
			}
			else
			{	
				// Returns the first row whose devId matches. If there is no match, the result is
				// null, and a JSON error also returns null.
				gpsLatLng = null;
				
				//遍历
				for(int k = 0;k < realJsonList.length();k ++)
				{
					if(gpsDevId.equals(realJsonList.getJSONObject(k).getString("devId")))
					{
						gpsLatLng = new LatLng(Double.parseDouble(realJsonList.getJSONObject(k).getString("lat")),Double.parseDouble(realJsonList.getJSONObject(k).getString("lng")));
						
						break;
					}
				}
				
				return gpsLatLng;
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	//监听网络状态
	public class SDKReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String s = intent.getAction();
			
	        // The permission error is received but ignored. Only the network error shows a toast.
	        if (s.equals("permission check error")) 
	        {
	        	
	        }
	        else if (s.equals("network error")) 
	        {
	        	
	        	Tools.showToast(MonitorRealActivity.this, re.getString(R.string.network_error_title));
	        	
	        }
		}
	}
	
	//返回组件高度
	public int SelectMenuHeight()
	{		
		// The height is asked of MainActivity only while the global menuHeight is still 0. Without
		// MainActivity this returns the stored value, which may be 0 and would give zero-height
		// menus.
		if(MainActivity.instance != null && RalrabexApplication.gAppContext.menuHeight == 0)
        {
     	    return Integer.parseInt(MainActivity.instance.SelectMenu());
        }
     	else
     	{
     		return RalrabexApplication.gAppContext.menuHeight;
     	}
	}
	
	@Override  
    protected void onPause() 
    {  
		// Pausing stops position polling and drawing. The map is moved left by one screen width,
		// which onResume checks for exactly.
		isRefresh = false;
    	realMapView.setX(-realDisplay.getWidth());
        realMapView.onPause();  
        super.onPause();
        
    	// An open menu is closed on pause, so it starts closed on return.
    	if(isDevMenu == false)
    	{
    		ControlBottomMenu();
    	}
    }  
      
    @Override  
    protected void onResume() 
    {  
    	isRefresh = true;
    	
    	// The map is moved back only if onPause shifted it.
    	if(realMapView.getX() == -realDisplay.getWidth())
    	{
    		realMapView.setX(0);
    	}
        realMapView.onResume();  
        super.onResume();  
    }  
    
    @Override  
    protected void onDestroy() 
    {  
    	// Clearing instance ends the refresh thread's loop after its current sleep. It also makes
    	// late network replies skip drawing.
    	instance = null;
        mSearch.destroy();
        realMapView.onDestroy();  
        super.onDestroy();  
        bdCart.recycle();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(mReceiver);
    }
}
