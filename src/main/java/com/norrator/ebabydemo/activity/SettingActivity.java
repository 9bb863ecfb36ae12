/*
 * Settings hub that shows the current cache size and routes taps on six rows. Five of the rows
 * open other screens through CommonUtils.startActivity, and the sixth clears the cache. The
 * activity is the click listener for every row, and onClick dispatches on the view id. The cache
 * label is read once in initViews and refreshed only after a clear.
 */
package com.norrator.ebabydemo.activity;

import android.view.View;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.utils.CacheUtils;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.ToastUtil;

/**
 * 应用设置：账号与安全、家庭成员、登录设备、消息设置、清除缓存、关于我们
 */
public class SettingActivity extends BaseActivity {
    /**
     * Kept as a field so that onClick can rewrite the size after the cache is cleared.
     */
    private TextView cacheSizeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();
        cacheSizeView = (TextView) findViewById(R.id.tv_setting_cache_size);
        // Initial size, read before any click can clear the cache.
        cacheSizeView.setText(CacheUtils.getTotalCacheSize(this));
        findViewById(R.id.rl_setting_message).setOnClickListener(this);
        findViewById(R.id.rl_setting_cache).setOnClickListener(this);
        findViewById(R.id.rl_setting_about).setOnClickListener(this);
        findViewById(R.id.tv_setting_security).setOnClickListener(this);
        findViewById(R.id.tv_setting_family).setOnClickListener(this);
        findViewById(R.id.tv_setting_devices).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every row registered in initViews has a case here. Each navigation case passes false as
        // the third argument.
        switch (v.getId()) {
            case R.id.rl_setting_message:
                CommonUtils.startActivity(this, MessageSettingActivity.class, false);
                break;
            case R.id.rl_setting_cache:
                // Clearing comes first so that the size read on the next line reflects the emptied
                // cache. The toast is shown whatever clearAllCache did.
                CacheUtils.clearAllCache(this);
                cacheSizeView.setText(CacheUtils.getTotalCacheSize(this));
                ToastUtil.getInstance().show("缓存已清除");
                break;
            case R.id.rl_setting_about:
                CommonUtils.startActivity(this, AboutUsActivity.class, false);
                break;
            case R.id.tv_setting_security:
                CommonUtils.startActivity(this, AccountSecurityActivity.class, false);
                break;
            case R.id.tv_setting_family:
                CommonUtils.startActivity(this, FamilyMemberActivity.class, false);
                break;
            case R.id.tv_setting_devices:
                CommonUtils.startActivity(this, EquipmentManagementActivity.class, false);
                break;
            // Taps from any other view that uses this listener fall through without action.
            default:
                break;
        }
    }
}
