/*
 * Manages geofences on a map. It loads the user's fences as markers and list rows. A map tap
 * places one pending marker and opens the fence popup, and a list tap opens that fence for editing
 * or deletion. addEnc and DeleteEnc send the public fields fenceId, encName, latlng, alarmType and
 * status, so those must be set before either is called. Every successful save, delete or bind
 * reloads the fence list. Binding uses items: DevAdapter toggles their isCheck flags, and
 * SetControlDevStr joins the checked ones into devId.
 */
package com.example.elecarsandroid;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子围栏：点地图添加围栏，点列表修改或删除，给围栏绑定设备
 */
public class EnclosureActivity extends BaseActivity {

	public static EnclosureActivity instance = null;

	// 围栏弹窗或绑定弹窗是否已弹出
	public boolean isPop = false;
	// 绑定弹窗的设备列表
	public List<JSONObject> items = new ArrayList<JSONObject>();
	public DevAdapter adapter = null;
	// 围栏列表
	public List<JSONObject> groups = new ArrayList<JSONObject>();
	// 设备数和勾选的设备 ID（逗号隔开）
	public int devCount = 0;
	public String devId = "";
	// 保存围栏的参数
	public String alarmType = "";
	public String status = "0";
	public String fenceId = "";
	public String encName = "";
	public String latlng = "";
	// 新围栏的位置
	public Marker targetMarker = null;

	private MapView encMapView;
	private BaiduMap mBaiduMap;
	private ListView encList;
	/**
	 * One icon is shared by the pending marker and all fence markers.
	 */
	private BitmapDescriptor bdFence = BitmapDescriptorFactory.fromResource(R.drawable.cart_icon);
	// 绑定设备的围栏
	private int bindGroup = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enclosure);
		encMapView = (MapView) findViewById(R.id.encMapView);
		encList = (ListView) findViewById(R.id.encList);
		mBaiduMap = encMapView.getMap();
		adapter = new DevAdapter();
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// While a popup is open, map taps are ignored so the pending marker cannot move
				// under it.
				if (isPop) {
					return;
				}
				// Only one pending marker exists at a time; the previous one is removed before a
				// new one is added.
				if (targetMarker != null) {
					targetMarker.remove();
				}
				targetMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(bdFence));
				new PopMenuActivity().popEncMenu(encMapView, EnclosureActivity.this, 0, 0);
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		encList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bindGroup = position;
				new PopMenuActivity().popEncMenu(encMapView, EnclosureActivity.this, 1, position);
			}
		});
		findViewById(R.id.enc_bind_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Binding needs at least one fence, because BindingOrDelete looks a fence up by
				// its position.
				if (groups.size() == 0) {
					Tools.showToast(EnclosureActivity.this, getString(R.string.enclosure_null_ts));
				} else {
					new PopMenuActivity().popAddDevMenu(encMapView, EnclosureActivity.this);
				}
			}
		});
		instance = this;
		RequestEncList();
		RequestDevList();
	}

	// 围栏列表，地图上标出各围栏中心
	public void RequestEncList() {
		Request(Tools.getURL(Json("userId", RalrabexApplication.gAppContext.userId), "fence_list.do"),
				getString(R.string.enclosure_request_title), new OnResult() {
					@Override
					public void onResult(JSONObject resultJson) throws JSONException {
						JSONArray results = resultJson.getJSONArray("results");
						groups.clear();
						mBaiduMap.clear();
						// Clearing the map also removes any pending marker, so targetMarker is
						// reset to avoid calling remove later on an overlay that is already gone.
						targetMarker = null;
						for (int i = 0; i < results.length(); i++) {
							groups.add(results.getJSONObject(i));
							// latlng is split on "|", and parts 1 and 2 are read as latitude and
							// longitude. For example, "a|30.5|114.3" puts the marker at 30.5,
							// 114.3. A value with fewer than three parts throws.
							String[] latlngs = results.getJSONObject(i).getString("latlng").split("\\|");
							LatLng center = new LatLng(Double.parseDouble(latlngs[1]), Double.parseDouble(latlngs[2]));
							mBaiduMap.addOverlay(new MarkerOptions().position(center).icon(bdFence));
							// Only the first fence moves the camera: zoom level 15, centred on
							// that fence.
							if (i == 0) {
								mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
								mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(center));
							}
						}
						ShowList(encList, results, "name", "devNames");
					}
				});
	}

	// 可绑定的设备
	public void RequestDevList() {
		RequestDevices(getString(R.string.real_request_card_title), new OnResult() {
			@Override
			public void onResult(JSONObject resultJson) throws JSONException {
				JSONArray results = resultJson.getJSONArray("results");
				items.clear();
				for (int i = 0; i < results.length(); i++) {
					// put returns the same object, so each device is stored with isCheck set to
					// false. A reload therefore clears every earlier tick.
					items.add(results.getJSONObject(i).put("isCheck", false));
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	// 统计设备数和勾选的设备
	public void SetControlDevStr() {
		// devCount counts all loaded devices, not just the ticked ones.
		devCount = items.size();
		devId = "";
		for (JSONObject json : items) {
			if (json.optBoolean("isCheck")) {
				// Ticked ids are joined with commas and no trailing comma. For example, ticks on
				// d1 and d3 give "d1,d3".
				devId += (devId.length() == 0 ? "" : ",") + json.optString("devId");
			}
		}
	}

	// type "add" 把勾选的设备绑定到围栏，"delete" 解除围栏 groupPosition 的第 childPosition 个设备
	public void BindingOrDelete(int groupPosition, int childPosition, String type) {
		// For "add", the ids come from devId, so SetControlDevStr must run first. The target fence
		// is the one at bindGroup.
		String devIds = devId;
		String bindFenceId = groups.get(bindGroup).optString("fenceId");
		if (type.equals("delete")) {
			bindFenceId = groups.get(groupPosition).optString("fenceId");
			// For "delete", one id is taken from the fence's own comma list. For example, devIds
			// "d1,d2,d3" with childPosition 1 gives "d2".
			devIds = groups.get(groupPosition).optString("devIds").split(",")[childPosition];
		}
		Request(Tools.getURL(Json("userId", RalrabexApplication.gAppContext.userId, "fenceId", bindFenceId, "devIds", devIds, "type", type),
				"fence_bind.do"), getString(R.string.send_request_title), new OnResult() {
					@Override
					public void onResult(JSONObject resultJson) throws JSONException {
						Tools.showToast(EnclosureActivity.this, getString(R.string.personal_save_success_title));
						RequestEncList();
					}
				});
	}

	// 保存围栏，type 0 添加，1 修改
	public void addEnc(int type, final PopupWindow popWindow) {
		// Every fence field is sent from the activity's public fields. On success the popup closes
		// and the list reloads, which also clears the pending marker.
		Request(Tools.getURL(Json("userId", RalrabexApplication.gAppContext.userId, "fenceId", fenceId, "name", encName, "latlng", latlng,
				"alarmType", alarmType, "status", status), "fence_save.do"), getString(R.string.personal_save_title), new OnResult() {
					@Override
					public void onResult(JSONObject resultJson) throws JSONException {
						Tools.showToast(EnclosureActivity.this, getString(R.string.personal_save_success_title));
						popWindow.dismiss();
						RequestEncList();
					}
				});
	}

	public void DeleteEnc(final PopupWindow popWindow) {
		// The fence to delete is chosen by the fenceId field, not by a list position.
		Request(Tools.getURL(Json("userId", RalrabexApplication.gAppContext.userId, "fenceId", fenceId), "fence_delete.do"),
				getString(R.string.send_request_title), new OnResult() {
					@Override
					public void onResult(JSONObject resultJson) throws JSONException {
						popWindow.dismiss();
						RequestEncList();
					}
				});
	}

	// 绑定弹窗的设备行：勾选框
	public class DevAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				// Rows are inflated only when no recycled view is given. Every bind below resets
				// the text, the tick and the listener for the current item.
				view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dev_menu_item, null);
			}
			final JSONObject json = items.get(position);
			((TextView) view.findViewById(R.id.devNameTv)).setText(json.optString("name"));
			CheckBox devMenuCb = (CheckBox) view.findViewById(R.id.devMenuCb);
			// The tick is read from the item's JSON on each bind, so it stays correct after a row
			// is recycled.
			devMenuCb.setChecked(json.optBoolean("isCheck"));
			devMenuCb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The stored flag is flipped directly rather than read from the CheckBox,
						// so the JSON is what SetControlDevStr sees.
						json.put("isCheck", !json.optBoolean("isCheck"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			return view;
		}
	}
}
