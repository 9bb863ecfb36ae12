/*
 * Shows the local-video layout and turns its search field into a button that opens SerachActivity.
 */
package com.norrator.ebabydemo.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.utils.CommonUtils;

public class LocalVideoActivity extends BaseActivity {

    private RecyclerView recycleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_video;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recycleView = (RecyclerView) findViewById(R.id.recycleview);

        // The search box takes taps rather than typed text here; onClick routes the tap to the
        // search screen.
        findViewById(R.id.et_sreach).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.et_sreach:
                CommonUtils.startActivity(this, SerachActivity.class, false);
                break;
        }
    }
}
