/*
 * Logs in with an SMS code for a phone number passed in the intent. One response handler serves
 * two requests, told apart by requestType. Type 0 follows a code request and starts a 60-second
 * countdown on the get-code view. Type 1 follows a code submission and hands the reply to
 * CommonUtils.handleLoginResponse. A TextWatcher on the code field enables the login button only
 * when exactly 6 characters are entered.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CaptchaTimer;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DeviceInfo;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;

public class ValidateCodeLoginActivity extends BaseActivity implements TextWatcher {
    private String phone;
    private TextView codeTextView;
    private EditText codeEditText;
    private CaptchaTimer countDownTimer;
    /**
     * Latest text of the code field, stored by afterTextChanged and sent on login.
     */
    private String code;
    private Button loginButton;


    /**
     * Tags the request just sent: 0 for sending the code, 1 for login. It is set just before each
     * call so onResponseSuccess knows which reply it is reading.
     */
    private int requestType = 0;

    @Override
    protected void initViews() {
        super.initViews();
        codeTextView = ((TextView) findViewById(R.id.tv_get_calidate_code));

        Bundle extras = getIntent().getExtras();
        // Without extras there is no phone number to use, so the screen closes.
        if (extras != null) {
            phone = extras.getString("phone");
            enableButton(codeTextView);
        }else {
            Logger.logError("extras  ");
            finish();
        }
        TextView phoneTextView = ((TextView) findViewById(R.id.tv_phone_num));
        phoneTextView.setText("您的账号：" + phone);

        loginButton = (Button) findViewById(R.id.btn_login_code);
        codeEditText = (EditText) findViewById(R.id.edit_validate_code);
        setupListeners();
        // The login button starts disabled until afterTextChanged sees 6 characters.
        disableButton(loginButton);

    }

    private void disableButton(TextView button) {
        // Both helpers use the same 80f corner radius and differ only in colour and clickability.
        setRoundedBackground(button, R.color.textColor_8, 80f);
        button.setClickable(false);
    }

    private void enableButton(View button) {
        setRoundedBackground(button, R.color.blue, 80f);
        button.setClickable(true);
    }

    /**
     * 设置 TextChangeListener 以及 setOnclickListener
     */
    private void setupListeners() {
        findViewById(R.id.tv_validate_code).setOnClickListener(this);
        codeTextView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        codeEditText.addTextChangedListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_validate_code:
                finish();
                break;
            case R.id.tv_get_calidate_code:
                requestType = 0;
                ApiClient.postJson("login/sendLoginMsg", ApiRequests.buildPhoneJson(phone), this, this);
                break;
            case R.id.btn_login_code:
                requestType = 1;
                String deviceId = DeviceInfo.getInstance(this).getDeviceId();
                UserConfig.getInstance().setDevicesId(deviceId);
                // The device id is stored in UserConfig before the call and sent together with the
                // device name, the phone and the typed code.
                ApiClient.postJsonV3("login/parentCodeLogin1", ApiRequests.buildCodeLoginJson(phone, code, DeviceInfo.getInstance(this).getDeviceName(), deviceId), this, this);
                 // Cancels and resets any running countdown on login. countDownTimer stays null
                 // until a code has been sent once.
                 if (countDownTimer!=null){
                     countDownTimer.cancelAndReset();
                 }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_validate_code_login;
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        String code = CommonUtils.getCode(response);
        if (code.equals("100000")) {
            if (requestType == 0) {//code is ok
                // 60000 ms in total with 1000 ms ticks gives 60 updates of codeTextView.
                countDownTimer = new CaptchaTimer(60000, 1000, codeTextView);
                countDownTimer.start();
            } else if (requestType == 1) {
                CommonUtils.handleLoginResponse(ValidateCodeLoginActivity.this, response);
            }
        } else {
            ToastUtil.getInstance().show(CommonUtils.getMsg(response));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        code = codeEditText.getText().toString();
        // An empty field leaves the button as it was: selecting all 6 digits and deleting them at
        // once keeps it enabled.
        if (!TextUtils.isEmpty(code)) {
            // Exactly 6 characters enables it; 5 or 7 disables it.
            if (code.length() == 6) {
                enableButton(loginButton);
            } else {
                disableButton(loginButton);
            }
        }
    }


}
