package com.example.elecarsandroid;

import com.ralrabex.common.base.BaseActivity;

/**
 * 标签页
 */
public class RepairListActivity extends BaseActivity {
}
