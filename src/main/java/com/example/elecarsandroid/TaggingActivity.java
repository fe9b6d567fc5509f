/*
 * Shows map markers for one kind of community point, loaded from tagging_list.do by type.
 * searchButtonProcess replaces points and markerList together and rebuilds every marker, so entry
 * i of markerList matches entry i of points. The marker click handler relies on that match to show
 * the point's name and mobile in an info window. onCreate loads type 0, and instance lets other
 * screens request another type.
 */
package com.example.elecarsandroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区地图：0 销售点，1 维修点，2 充电点，3 微店
 */
public class TaggingActivity extends BaseActivity {

	public static TaggingActivity instance = null;

	private MapView taggingMapView;
	private BaiduMap mBaiduMap;
	/**
	 * One icon descriptor is shared by every marker this screen adds.
	 */
	private BitmapDescriptor bdPoint = BitmapDescriptorFactory.fromResource(R.drawable.cart_icon);
	private List<Marker> markerList = new ArrayList<Marker>();
	private JSONArray points = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tagging);
		taggingMapView = (MapView) findViewById(R.id.taggingMapView);
		mBaiduMap = taggingMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The info window view is inflated fresh from the menu item layout on each click
				// and given the tip background.
				TextView tipTv = (TextView) LayoutInflater.from(TaggingActivity.this).inflate(R.layout.pop_menu_item, null).findViewById(R.id.menuTv);
				// indexOf depends on markerList and points being rebuilt in the same order; a
				// marker not in the list gives -1, and optJSONObject returns null for it.
				JSONObject point = points.optJSONObject(markerList.indexOf(marker));
				tipTv.setText(point.optString("name") + "\n" + point.optString("mobile"));
				tipTv.setBackgroundResource(R.drawable.tip);
				// Tapping the info window hides it again.
				mBaiduMap.showInfoWindow(new InfoWindow(BitmapDescriptorFactory.fromView(tipTv), marker.getPosition(), -50,
						new InfoWindow.OnInfoWindowClickListener() {
							@Override
							public void onInfoWindowClick() {
								mBaiduMap.hideInfoWindow();
							}
						}));
				// Returning true marks the click as handled.
				return true;
			}
		});
		instance = this;
		searchButtonProcess(0);
	}

	// 显示该类的点
	public void searchButtonProcess(int type) {
		Request(Tools.getURL(Json("type", type), "tagging_list.do"), getString(R.string.tagging_request_title), new OnResult() {
			@Override
			public void onResult(JSONObject resultJson) throws JSONException {
				points = resultJson.getJSONArray("results");
				// Old overlays and marker references are dropped before the loop, so markers from
				// the previous type never linger.
				mBaiduMap.clear();
				markerList.clear();
				for (int i = 0; i < points.length(); i++) {
					// A point without numeric lat or lng throws and stops the loop, so only
					// earlier points get markers.
					LatLng latLng = new LatLng(points.getJSONObject(i).getDouble("lat"), points.getJSONObject(i).getDouble("lng"));
					markerList.add((Marker) mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(bdPoint)));
					// Only the first point moves the camera, to zoom level 14 centred on it; later
					// points are only added.
					if (i == 0) {
						mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
						mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
					}
				}
				// An empty result leaves the map cleared and shows the no-results toast.
				if (points.length() == 0) {
					Tools.showToast(TaggingActivity.this, getString(R.string.tagging_search_child_null_ts));
				}
			}
		});
	}
}
