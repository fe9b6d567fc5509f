/*
 * Reuses the brand management screen for models by setting type 1 and the add and edit codes "1"
 * and "4" before calling super.onCreate.
 */
package com.example.elecarsandroid;

import android.os.Bundle;

/**
 * 型号管理
 */
public class ModelManageActivity extends BrandManageActivity {

	public static ModelManageActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		type = 1;
		addType = "1";
		editType = "4";
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public void RefreshModelData(boolean isDialog) {
		RefreshBrandData(isDialog);
	}
}
