/*
 * Stand-in for the map SDK (a renderer plus a geocoding server, which cannot be had here):
 * only the members this app calls, drawn as plain views so that taps reach the listeners.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener = null;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	// 释放：之后的结果不再回调
	public void destroy() {
		listener = null;
	}

	// 逆地理编码：由坐标得出文字地址，异步回调
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		double lat = option.location.latitude, lng = option.location.longitude;
		final String address = String.format(Locale.US, "%s%.4f°，%s%.4f°附近", lat >= 0 ? "北纬" : "南纬", Math.abs(lat),
				lng >= 0 ? "东经" : "西经", Math.abs(lng));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address));
				}
			}
		});
		return true;
	}
}
