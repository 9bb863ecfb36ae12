/*
 * Second step of password recovery. It reads the phone number held in UserConfig, checks the two
 * typed passwords locally, and posts them to login/resetPwd. The activity is both the click
 * listener and the request callback passed to ApiClient.postJson, so the server answer arrives in
 * onResponseSuccess. That method closes the screen on code 100000 and otherwise shows the server
 * message.
 */
package com.norrator.ebabydemo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;

/**
 * 找回密码第二步：为 ForgetPwdActivity 验证过的手机号设置新密码，成功后回到登录界面
 */
public class SettingPwdActivity extends BaseActivity {
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    /**
     * Read once in initViews and reused when the request is built.
     */
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_pwd;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // ForgetPwdActivity 验证成功后保存的手机号
        phone = UserConfig.getInstance().getPhoneNumber();
        ((TextView) findViewById(R.id.tv_phone_num_setting_pwd)).setText("您的账号：" + phone);
        newPwdEdit = (EditText) findViewById(R.id.edit_new_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.edit_confirm_pwd);
        Button submitButton = (Button) findViewById(R.id.btn_setting_pwd);
        // Blue fill with an 80.0F corner radius, applied through the BaseActivity helper.
        setRoundedBackground(submitButton, R.color.blue, 80.0F);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_setting_pwd) {
            // Both fields are trimmed, so spaces at either end never count toward the length or
            // the match.
            String newPwd = newPwdEdit.getText().toString().trim();
            String confirm = confirmPwdEdit.getText().toString().trim();
            // Length is checked before equality, so typing "abc" in both fields gives the length
            // message, not the mismatch message.
            if (newPwd.length() < 6) {
                ToastUtil.getInstance().show("密码至少6位");
            } else if (!newPwd.equals(confirm)) {
                ToastUtil.getInstance().show("两次输入的密码不一致");
            } else {
                // Reached only when the trimmed new password has at least 6 characters and equals
                // the trimmed confirmation.
                ApiClient.postJson("login/resetPwd", ApiRequests.buildResetPasswordJson(phone, newPwd, confirm), this, this);
            }
        }
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        // Compares the code against the literal "100000". Any other code shows the message text
        // taken from the response.
        if (CommonUtils.getCode(response).equals("100000")) {
            ToastUtil.getInstance().show("密码修改成功，请重新登录");
            finish();
        } else {
            ToastUtil.getInstance().show(CommonUtils.getMsg(response));
        }
    }
}
