/*
 * Switch for new-message notifications, read from and written to UserConfig.
 */
package com.norrator.ebabydemo.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.utils.UserConfig;

/**
 * 消息设置：新消息通知开关
 */
public class MessageSettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();
        CheckBox noticeSwitch = (CheckBox) findViewById(R.id.checkbox_message_notice);
        // Set before the listener is attached, so loading the saved value does not write it back.
        noticeSwitch.setChecked(UserConfig.getInstance().isMessageNotice());
        noticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is saved at once, with no confirm step.
                UserConfig.getInstance().setMessageNotice(isChecked);
            }
        });
    }
}
