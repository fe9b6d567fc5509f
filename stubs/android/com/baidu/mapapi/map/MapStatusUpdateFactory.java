/*
 * Stand-in for the map SDK (a renderer plus a geocoding server, which cannot be had here):
 * only the members this app calls, drawn as plain views so that taps reach the listeners.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(zoom, false, null);
	}

	public static MapStatusUpdate zoomIn() {
		return new MapStatusUpdate(1, true, null);
	}

	public static MapStatusUpdate zoomOut() {
		return new MapStatusUpdate(-1, true, null);
	}

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(0, true, latLng);
	}
}
