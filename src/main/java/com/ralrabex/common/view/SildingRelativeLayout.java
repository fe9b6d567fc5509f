/*
 * Turns a rightward swipe on this layout, or on any child passed to setTouchView, into a finish
 * callback. Down stores screen coordinates. This lets the parent and its children share one
 * reference frame. On up, the gesture counts only if it went right by more than a third of the
 * layout width and drifted vertically by less than half that horizontal distance.
 */
package com.ralrabex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 向右滑动超过三分之一屏宽时关闭页面
 */
public class SildingRelativeLayout extends RelativeLayout implements View.OnTouchListener {

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}

	private OnSildingFinishListener listener = null;
	private float downX = 0;
	private float downY = 0;

	public SildingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	public void setOnSildingFinishListener(OnSildingFinishListener listener) {
		this.listener = listener;
	}

	// 子控件也参与滑动判断
	public void setTouchView(View view) {
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getRawX();
			downY = event.getRawY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getRawX() - downX;
			float dy = Math.abs(event.getRawY() - downY);
			// Example: width 900 needs dx above 300 (integer division); with dx 400, dy has to
			// stay below 200.
			if (dx > getWidth() / 3 && dy < dx / 2 && listener != null) {
				listener.onSildingFinish();
				return true;
			}
		}
		// 根布局需要收到后续事件
		return v == this;
	}
}
