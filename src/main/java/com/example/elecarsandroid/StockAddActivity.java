package com.example.elecarsandroid;

import com.ralrabex.common.base.BaseActivity;

/**
 * 标签页
 */
public class StockAddActivity extends BaseActivity {
}
