/*
 * Changes the password. onClick checks the three fields locally and posts user/changePassword.
 * onResponseSuccess shows the server's message and closes the page on success.
 */
package com.norrator.ebabydemo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.ToastUtil;

/**
 * 修改密码：原密码、新密码、确认新密码
 */
public class ModifyPwdActivity extends BaseActivity {
    private EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected void initViews() {
        super.initViews();
        oldPwdEdit = (EditText) findViewById(R.id.edit_old_pwd);
        newPwdEdit = (EditText) findViewById(R.id.edit_new_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.edit_confirm_pwd);
        findViewById(R.id.tv_modify_pwd_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_modify_pwd_submit) {
            // Values are trimmed, so leading or trailing spaces are never part of what is sent.
            String oldPwd = oldPwdEdit.getText().toString().trim();
            String newPwd = newPwdEdit.getText().toString().trim();
            String confirmPwd = confirmPwdEdit.getText().toString().trim();
            // The empty checks run before the match check. For example, new "abc" with confirm
            // "abd" fails the second test, and nothing is sent.
            if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
                ToastUtil.getInstance().show("密码不能为空");
            } else if (!newPwd.equals(confirmPwd)) {
                ToastUtil.getInstance().show("两次输入的新密码不一致");
            } else {
                // The confirmation is sent along with the old and new passwords.
                ApiClient.postJson("user/changePassword",
                        ApiRequests.buildChangePasswordJson(oldPwd, newPwd, confirmPwd), this, this);
            }
        }
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        // The message is shown for every outcome. Only code 100000 closes the page, so after a
        // failure the typed fields stay for correction.
        ToastUtil.getInstance().show(CommonUtils.getMsg(response));
        if (CommonUtils.getCode(response).equals("100000")) {
            finish();
        }
    }
}
