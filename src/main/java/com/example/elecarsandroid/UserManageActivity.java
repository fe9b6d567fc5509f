package com.example.elecarsandroid;

import com.ralrabex.common.base.BaseActivity;

/**
 * 标签页
 */
public class UserManageActivity extends BaseActivity {
}
