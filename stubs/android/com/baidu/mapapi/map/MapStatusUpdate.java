/*
 * Stand-in for the map SDK (a renderer plus a geocoding server, which cannot be had here):
 * only the members this app calls, drawn as plain views so that taps reach the listeners.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	// 缩放：绝对级别或相对变化；target 为空表示不移动
	final float zoom;
	final boolean relative;
	final LatLng target;

	MapStatusUpdate(float zoom, boolean relative, LatLng target) {
		this.zoom = zoom;
		this.relative = relative;
		this.target = target;
	}
}
