/*
 * Shows the account phone number taken from UserConfig and opens ModifyPwdActivity when the
 * password-change row is tapped; that row sends its clicks to this activity's onClick.
 */
package com.norrator.ebabydemo.activity;

import android.view.View;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.UserConfig;

public class AccountSecurityActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_security;
    }
    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.tv_pwd_mofify).setOnClickListener(this); //修改密码
        ((TextView)findViewById(R.id.tv_account)).setText(UserConfig.getInstance().getPhone());
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first; only the password row is handled here, and other ids
        // pass through untouched.
        super.onClick(v);
        if(v.getId() == R.id.tv_pwd_mofify){
            CommonUtils.startActivity(this,ModifyPwdActivity.class,false);
        }
    }
}
