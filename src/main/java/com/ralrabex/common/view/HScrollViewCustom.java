/*
 * Works out when horizontal scrolling has settled by rereading the scroll offset every 100 ms,
 * starting from each startScrollerTask call. When two reads in a row agree, the listener gets a
 * stop callback and then exactly one of left edge, right edge or middle. Nothing in this class
 * calls startScrollerTask, so the owner must call it.
 */
package com.ralrabex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 水平滚动条：滚动停止后回调所处位置
 */
public class HScrollViewCustom extends HorizontalScrollView {

	public interface OnScrollStopListner {
		void onScrollStoped();

		void onScrollToLeftEdge();

		void onScrollToRightEdge();

		void onScrollToMiddle();
	}

	private OnScrollStopListner listener = null;
	private int lastX = -1;

	private final Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			int x = getScrollX();
			if (x != lastX) {
				// 仍在滚动，稍后再检查
				startScrollerTask();
				return;
			}
			lastX = -1;
			if (listener == null) {
				return;
			}
			listener.onScrollStoped();
			// The largest reachable offset is the child width minus the viewport width: a 1000 px
			// child in a 400 px view gives 600. With no child this is 0, so any positive x counts
			// as the right edge.
			int maxX = getChildCount() == 0 ? 0 : getChildAt(0).getWidth() - getWidth();
			if (x <= 0) {
				listener.onScrollToLeftEdge();
			} else if (x >= maxX) {
				listener.onScrollToRightEdge();
			} else {
				listener.onScrollToMiddle();
			}
		}
	};

	public HScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollStopListner(OnScrollStopListner listener) {
		this.listener = listener;
	}

	public void startScrollerTask() {
		lastX = getScrollX();
		// Dropping the pending check first leaves at most one poll queued, however often this is
		// called.
		removeCallbacks(scrollerTask);
		postDelayed(scrollerTask, 100);
	}
}
