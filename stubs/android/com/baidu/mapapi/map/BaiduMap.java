/*
 * Stand-in for the map SDK (a renderer plus a geocoding server, which cannot be had here):
 * only the members this app calls, drawn as plain views so that taps reach the listeners.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	float zoom = 12;
	LatLng center = new LatLng(39.915, 116.404);
	int mapType = MAP_TYPE_NORMAL;
	boolean traffic = false;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	InfoWindow infoWindow = null;
	OnMapClickListener mapClickListener = null;
	OnMarkerClickListener markerClickListener = null;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		float z = update.relative ? zoom + update.zoom : update.zoom;
		zoom = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), z));
		if (update.target != null) {
			center = update.target;
		}
		mapView.refresh();
	}

	public MapStatus getMapStatus() {
		return new MapStatus(zoom, center);
	}

	public float getMaxZoomLevel() {
		return 21;
	}

	public float getMinZoomLevel() {
		return 3;
	}

	/**
	 * In this stub traffic only recolours the placeholder grid lines drawn by MapView.
	 */
	public void setTrafficEnabled(boolean enabled) {
		traffic = enabled;
		mapView.invalidate();
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int type) {
		mapType = type;
		mapView.invalidate();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * Only MarkerOptions work in this stub: any other OverlayOptions subclass fails this cast,
	 * unlike the real SDK, which also draws polylines, polygons and other overlays.
	 */
	public Overlay addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		marker.map = this;
		overlays.add(marker);
		mapView.refresh();
		return marker;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		mapView.refresh();
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
		mapView.refresh();
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		mapView.refresh();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		mapView.refresh();
	}
}
