/*
 * Signs a parent in with phone and password, and links to password reset and code login. initViews
 * asks for storage permission, opens the main screen at once if a login is already stored, then
 * wires the fields. A text watcher enables the login button only for an 11-character phone and a
 * password of at least 6 characters. The login reply either goes to
 * CommonUtils.handleLoginResponse, opens an error dialog with a reset option, or is shown as a
 * toast. A usage-access check shows a dialog whose OK button opens system settings and rechecks on
 * return.
 */
package com.norrator.ebabydemo.activity;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.service.MyIntentService;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DeviceInfo;
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.PermissionHelper;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;

public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener, DialogHelper.ItemViewCallback {
    private EditText pwdEdit;
    private EditText phoneEdit;
    private Button loginButton;
    private CheckBox showPwdCheck;
    private ImageView clearPhoneIcon;
    private View pwdLayout;
    private View phoneLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        super.initViews();
        PermissionHelper.getInstance(this, this).requestStoragePermissions();
        StatusBarUtils.setTranslucent(this, 0, phoneEdit);

        showPwdCheck = (CheckBox) findViewById(R.id.checkbox_show_pwd);
        // Runs before the fields are looked up and does not finish this activity, so the rest of
        // initViews still runs.
        autoLoginIfLoggedIn();
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        pwdEdit = (EditText) findViewById(R.id.edit_pwd);
        loginButton = (Button) findViewById(R.id.btn_login);
        clearPhoneIcon = (ImageView) findViewById(R.id.img_delete_phone);
        clearPhoneIcon.setOnClickListener(this);
        phoneLayout = findViewById(R.id.ll_input_phonenum);
        pwdLayout = findViewById(R.id.ll_input_pwd);

        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        findViewById(R.id.tv_verfication).setOnClickListener(this);

        setRoundedBackground(loginButton, R.color.textColor_8, 80.0F);
        bindListeners();
        // Prefills the phone saved by the last successful login. Because the watchers are already
        // attached, setText also computes the button state right away.
        phoneEdit.setText(UserConfig.getInstance().getPhone());
        pwdEdit.setOnFocusChangeListener(this);
        phoneEdit.setOnFocusChangeListener(this);
    }

    private void autoLoginIfLoggedIn() {
        UserConfig config = UserConfig.getInstance();
        if (config.isLogin()) {
            Intent rMsgServiceIntent = new Intent(this, MyIntentService.class);
            rMsgServiceIntent.setAction("rongyun");
            startService(rMsgServiceIntent);
            startActivity(new Intent(this, MainWholeActivity.class));
        }
    }


    private void bindListeners() {
        loginButton.setOnClickListener(this);
        // Starts disabled; only PhoneTextWatcher turns it on.
        loginButton.setClickable(false);
        // Each field gets its own watcher instance, but each one reads both fields, so an edit in
        // either field recomputes the whole state.
        pwdEdit.addTextChangedListener(new PhoneTextWatcher());
        phoneEdit.addTextChangedListener(new PhoneTextWatcher());
        showPwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password in plain text; unchecked masks it again.
                if (isChecked) {
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_forget_pwd:
                startIfPhoneValid(ForgetPwdActivity.class);
                break;
            case R.id.img_delete_phone:
                if (phoneEdit != null) {
                    phoneEdit.setText("");
                }
                break;
            case R.id.tv_verfication:
                startIfPhoneValid(ValidateCodeLoginActivity.class);
                break;

            case R.id.btn_login:
                String password = pwdEdit.getText().toString().trim();
                String username = phoneEdit.getText().toString().trim();

                // The device id is saved in UserConfig before the request is sent, whatever the
                // reply turns out to be.
                String uniqueID = DeviceInfo.getInstance(this).getDeviceId();
                UserConfig.getInstance().setDevicesId(uniqueID);
                String applicationID = DeviceInfo.getInstance(this).getApplicationId();
                String requestStr = ApiRequests.buildEquipmentLoginJson(username, password, uniqueID, applicationID);
                // This call posts to an absolute URL rather than a path relative to the API base.
                ApiClient.postJsonUrlUnchecked("https://api.app.example/v3/parent/login/login1", requestStr, this, this);
                Log.i("uniqueID", uniqueID);
                break;
            // The next two cases belong to the usage-access dialog from checkUsageAccess, which
            // uses this activity as its click listener.
            case R.id.tv_dialog_getpersion_cancle:
                CommonUtils.dismissDialog();
                break;
            case R.id.tv_dialog_getpersion_ok:
                CommonUtils.dismissDialog();
                // Request code 112 brings the user back to onActivityResult, which checks again
                // and reopens this dialog while access is still missing.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), 112);
                break;
            // In the wrong-password dialog built by itemView, this button is relabelled as
            // forget-password and leads to password reset.
            case R.id.tv_dialog_cancle:
                DialogHelper.getInstance().dismissAlertDialog();
                startIfPhoneValid(ForgetPwdActivity.class);
                break;

            case R.id.tv_dialog_ok:
                DialogHelper.getInstance().dismissAlertDialog();
                break;
        }
    }


    public <T> void startIfPhoneValid(Class<T> activityClass) {
        String phone = phoneEdit.getText().toString().trim();
        // Only the length is checked: any 11 characters after trimming pass, even 11 letters.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            CommonUtils.startActivity(this, activityClass, bundle, false);
        } else {
            ToastUtil.getInstance().show("请输入手机号");
        }
    }

    @Override
    public void itemView(View contentView) {
        TextView msg = (TextView) contentView.findViewById(R.id.tv_dailog_message);
        msg.setText("账号或密码错误");
        TextView forgetPwdView = (TextView) contentView.findViewById(R.id.tv_dialog_cancle);
        forgetPwdView.setTextColor(getResources().getColor(R.color.textColor_1));
        TextView okView = (TextView) contentView.findViewById(R.id.tv_dialog_ok);
        okView.setTextColor(getResources().getColor(R.color.textColor_4));

        forgetPwdView.setText("忘记密码");
        forgetPwdView.setTextColor(getResources().getColor(R.color.textColor_7));

        okView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Only gaining focus repaints. The field that gains focus sets both underlines, so losing
        // focus needs no branch.
        switch (view.getId()) {
            case R.id.edit_phone:
                if (b) {
                    phoneLayout.setBackgroundResource(R.drawable.view_bottom_line_blue);
                    pwdLayout.setBackgroundResource(R.drawable.view_bottom_line);
                }
                break;
            case R.id.edit_pwd:
                if (b) {
                    phoneLayout.setBackgroundResource(R.drawable.view_bottom_line);
                    pwdLayout.setBackgroundResource(R.drawable.view_bottom_line_blue);
                }
                break;
        }
    }

    class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String pwd = pwdEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            // The clear icon shows only at exactly 11 characters; 10 or 12 hide it.
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                clearPhoneIcon.setVisibility(View.VISIBLE);
            } else {
                if (clearPhoneIcon.getVisibility() == View.VISIBLE) {
                    clearPhoneIcon.setVisibility(View.GONE);
                }
            }
            // For example, an 11-character phone with a 5-character password leaves the button
            // grey and disabled; typing a sixth character turns it blue and clickable.
            if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(phone) && phone.length() == 11 && pwd.length() >= 6) {
                loginButton.setClickable(true);
                setRoundedBackground(loginButton, R.color.blue, 80.0F);
            } else {
                setRoundedBackground(loginButton, R.color.textColor_8, 80.0F);
                loginButton.setClickable(false);
            }

        }
    }

    @Override
    public void onResponseSuccess(String json) {
        super.onResponseSuccess(json);
        Log.i("登录", json);
        // Code 100000 logs in, 101408 opens the error dialog, and any other code toasts the server
        // message.
        if (CommonUtils.getCode(json).equals("100000")) {
            CommonUtils.handleLoginResponse(this, json);
            // Saved only on success; initViews reads it back to prefill the phone next time.
            UserConfig.getInstance().setPhone(phoneEdit.getText().toString().trim());
        } else if (CommonUtils.getCode(json).equals("101408")) {
            DialogHelper.getInstance().showAlertDialog(this, this, R.layout.dialog_out_app);
        } else {
            ToastUtil.getInstance().show(CommonUtils.getMsg(json));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance(this, this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the usage-access settings screen triggers a recheck.
        if (requestCode == 112) {
            checkUsageAccess();
        }
    }

    @Override
    public void onIndexChanged(int currentIndex) {
        super.onIndexChanged(currentIndex);
        checkUsageAccess();
    }

    /**
     * 检查使用情况访问权限，未授权时弹窗提示
     */
    public void checkUsageAccess() {
        boolean granted;
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getPackageName());
        // Only MODE_ALLOWED counts as granted; MODE_DEFAULT and MODE_IGNORED both show the dialog.
        granted = mode == AppOpsManager.MODE_ALLOWED;
        Logger.logError("granted  " + granted);
        if (!granted) {
            AlertDialog dialog = CommonUtils.showDialog(this, R.layout.dialog_get_persion);
            // This activity handles both buttons in its onClick.
            dialog.findViewById(R.id.tv_dialog_getpersion_cancle).setOnClickListener(this);
            dialog.findViewById(R.id.tv_dialog_getpersion_ok).setOnClickListener(this);
        }
    }

}
