/*
 * Builds a title-less dialog whose content, made in code, is a horizontal row holding an
 * indeterminate spinner and then the message text. The text sits 30 px from the spinner, and the
 * row has 40 px padding on each side.
 */
package com.ralrabex.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String msg) {
		super(context);
		// Window features have to be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout linear = new LinearLayout(context);
		linear.setPadding(40, 40, 40, 40);
		linear.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setText(msg);
		tv.setPadding(30, 0, 0, 0);
		linear.addView(tv);
		setContentView(linear);
	}
}
