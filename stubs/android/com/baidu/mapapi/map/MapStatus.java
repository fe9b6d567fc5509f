/*
 * Stand-in for the map SDK (a renderer plus a geocoding server, which cannot be had here):
 * only the members this app calls, drawn as plain views so that taps reach the listeners.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public final float zoom;
	public final LatLng target;

	MapStatus(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}
}
