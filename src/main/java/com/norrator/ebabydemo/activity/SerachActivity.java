/*
 * Screen that only inflates its layout and closes itself when the back text view is tapped. The
 * activity registers itself as the click listener, which works because BaseActivity implements
 * View.OnClickListener.
 */
package com.norrator.ebabydemo.activity;

import android.view.View;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;

/**
 * 本地视频搜索页（只有输入框）
 */
public class SerachActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_serach;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.tv_serach_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base onClick in BaseActivity is empty, so the id check below is the only handling.
        super.onClick(v);
        if (v.getId() == R.id.tv_serach_back) {
            finish();
        }
    }
}
