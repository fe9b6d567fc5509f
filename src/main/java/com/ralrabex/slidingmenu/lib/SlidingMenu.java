/*
 * Stacks a menu view and the activity's content in one FrameLayout and slides the content aside to
 * show the menu. setMenu and attachToActivity must both run before toggle, because toggle uses
 * both views. setBehindOffsetRes sets the menu margin only if setMenu has already run. Touch
 * handling decides when to take a gesture from the content, and toggles on release.
 */
package com.ralrabex.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 左侧滑菜单：菜单在内容下方，打开时内容右移，只留出 behindOffset 宽
 */
public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final Activity activity;
	private View menu = null;
	private View content = null;
	private int behindOffset = 0;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean isOpen = false;
	private float downX = 0;

	public SlidingMenu(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	// 只支持左侧菜单
	public void setMode(int mode) {
	}

	public void setMenu(int layoutId) {
		menu = LayoutInflater.from(activity).inflate(layoutId, this, false);
		menu.setVisibility(View.GONE);
		// Index 0 puts the menu first in drawing order, so the content added later covers it.
		addView(menu, 0);
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = activity.getResources().getDimensionPixelSize(resId);
		// The menu is narrowed by the same offset the content keeps visible: at width 1080 with
		// offset 200, the menu spans 880 px and the content moves 880 px right.
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
		}
	}

	// 把页面内容移到菜单之上
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = contentParent.getChildAt(0);
		// The content must leave its old parent before addView, because a view can have only one
		// parent.
		contentParent.removeView(content);
		addView(content);
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		isOpen = !isOpen;
		menu.setVisibility(isOpen ? View.VISIBLE : View.GONE);
		content.setTranslationX(isOpen ? getWidth() - behindOffset : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			// 菜单打开时点击内容区域关闭菜单
			return isOpen && downX > getWidth() - behindOffset;
		}
		// 全屏模式下在内容上横向滑动也能开关菜单
		return ev.getAction() == MotionEvent.ACTION_MOVE && touchModeAbove == TOUCHMODE_FULLSCREEN
				&& Math.abs(ev.getX() - downX) > getWidth() / 4;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			// Release toggles only in the drag direction. An open menu closes on a leftward drag
			// or a tap (dx 0). A closed menu opens only on a rightward drag.
			if (isOpen ? dx <= 0 : dx > 0) {
				toggle();
			}
		}
		// Consumes every event, so the up reaches this handler once a gesture has been
		// intercepted.
		return true;
	}
}
