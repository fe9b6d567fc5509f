/*
 * A static helper that answers connectivity by delegating to Tools.isNetwork2.
 */
package com.ralrabex.jpush;

import android.content.Context;

import com.ralrabex.common.util.Tools;

public class ExampleUtil {

	// 是否有网络连接
	public static boolean isConnected(Context context) {
		return Tools.isNetwork2(context);
	}
}
