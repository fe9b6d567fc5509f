/*
 * Stand-in for the map SDK (a renderer plus a geocoding server, which cannot be had here):
 * only the members this app calls, drawn as plain views so that taps reach the listeners.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint();
	private float downX, downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setClickable(true);
		ZoomControls zoom = new ZoomControls(context);
		zoom.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomIn());
			}
		});
		zoom.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomOut());
			}
		});
		addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty in this stub, while the real MapView pauses and resumes its map rendering on these
	 * calls.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		map.clear();
	}

	// 像素/度
	private double scale() {
		// The stub uses a flat scale of 256·2^(zoom−3)/360 pixels per degree instead of the real
		// map's Mercator projection. At zoom 12 that is 131072/360, about 364 px per degree.
		return 256 * Math.pow(2, map.zoom - 3) / 360;
	}

	private int toX(LatLng p) {
		return (int) (getWidth() / 2 + (p.longitude - map.center.longitude) * scale());
	}

	private int toY(LatLng p) {
		return (int) (getHeight() / 2 - (p.latitude - map.center.latitude) * scale());
	}

	// 重建覆盖物视图
	void refresh() {
		removeViews(1, getChildCount() - 1);
		for (Overlay overlay : map.overlays) {
			final Marker marker = (Marker) overlay;
			ImageView iv = new ImageView(getContext());
			iv.setImageBitmap(marker.options.icon.bitmap);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (map.markerClickListener != null) {
						map.markerClickListener.onMarkerClick(marker);
					}
				}
			});
			iv.setTag(marker.getPosition());
			addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		final InfoWindow window = map.infoWindow;
		if (window != null) {
			ImageView iv = new ImageView(getContext());
			iv.setImageBitmap(window.bitmap.bitmap);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (window.listener != null) {
						window.listener.onInfoWindowClick();
					}
				}
			});
			iv.setTag(window);
			addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View zoom = getChildAt(0);
		zoom.layout(getWidth() - zoom.getMeasuredWidth(), getHeight() - zoom.getMeasuredHeight(), getWidth(), getHeight());
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (child.getTag() instanceof InfoWindow) {
				InfoWindow window = (InfoWindow) child.getTag();
				int x = toX(window.position) - w / 2, y = toY(window.position) - h + window.yOffset;
				child.layout(x, y, x + w, y + h);
			} else {
				LatLng p = (LatLng) child.getTag();
				child.layout(toX(p) - w / 2, toY(p) - h, toX(p) + w / 2, toY(p));
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(map.mapType == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(46, 64, 40) : Color.rgb(236, 232, 220));
		// 路网示意，开启路况时显示为绿色
		paint.setColor(map.traffic ? Color.rgb(76, 175, 80) : Color.rgb(200, 200, 200));
		paint.setStrokeWidth(4);
		for (int i = 1; i < 8; i++) {
			canvas.drawLine(0, getHeight() * i / 8f, getWidth(), getHeight() * i / 8f, paint);
			canvas.drawLine(getWidth() * i / 8f, 0, getWidth() * i / 8f, getHeight(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) < 20
				&& Math.abs(event.getY() - downY) < 20 && map.mapClickListener != null) {
			double lat = map.center.latitude - (event.getY() - getHeight() / 2) / scale();
			double lng = map.center.longitude + (event.getX() - getWidth() / 2) / scale();
			map.mapClickListener.onMapClick(new LatLng(lat, lng));
		}
		return true;
	}
}
