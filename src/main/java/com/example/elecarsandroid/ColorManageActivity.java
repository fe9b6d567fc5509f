/*
 * Reuses the brand list screen for colours by setting type 0, addType "0" and editType "5".
 */
package com.example.elecarsandroid;

import android.os.Bundle;

/**
 * 颜色管理
 */
public class ColorManageActivity extends BrandManageActivity {

	public static ColorManageActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These fields must be set before super.onCreate, which reads them for the request and for
		// the add and edit extras.
		type = 0;
		addType = "0";
		editType = "5";
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public void RefreshColrData(boolean isDialog) {
		RefreshBrandData(isDialog);
	}
}
