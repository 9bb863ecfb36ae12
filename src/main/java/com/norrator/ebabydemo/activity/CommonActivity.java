/*
 * Comment page with no logic of its own; it only hands BaseActivity the activity_common layout.
 */
package com.norrator.ebabydemo.activity;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;

/**
 * 评论页（首页头部“评论”入口）
 */
public class CommonActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common;
    }
}
