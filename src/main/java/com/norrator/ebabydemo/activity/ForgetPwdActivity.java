/*
 * Checks that the user owns a phone number by SMS code before opening the password-setting screen.
 * The number arrives in the "phone" extra. Tapping send posts login/sendMsg, and tapping next
 * posts login/verificationCode with the six-character code kept current by SmsCodeWatcher. Because
 * both requests share one response handler, the step field records which request was sent last. A
 * successful send starts a 60-second countdown. A successful verify stores the number in
 * UserConfig and opens SettingPwdActivity. Code 101451 instead shows a dialog that itemView fills
 * in.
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
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;

import okhttp3.Call;

public class ForgetPwdActivity extends BaseActivity implements DialogHelper.ItemViewCallback {
    private Button nextButton;
    private EditText codeEdit;
    private String smsCode;
    private String phoneNumber;
    private TextView sendSmsView;
    private CaptchaTimer countDownTimer;
    /**
     * 0 means the last request was sendMsg and 1 means verificationCode. It is set just before
     * each post and read in onResponseSuccess, so a second tap before a reply overwrites it.
     */
    private int step = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initViews() {
        super.initViews();
        sendSmsView = (TextView) findViewById(R.id.tv_send_sms);
        Bundle bundle = getIntent().getExtras();
        // finish() does not end this method, so the views below are still set up, with phoneNumber
        // null.
        if (bundle == null) {
            Logger.logError("extras  ");
            finish();
        } else {
            phoneNumber = bundle.getString("phone");
            // Sending an SMS is enabled as soon as a number is known; only the next button waits
            // for input.
            enableNextState(sendSmsView);
        }
        TextView phoneView = (TextView) findViewById(R.id.tv_phone_num_forgetpwd);
        phoneView.setText("您的账号：" + phoneNumber);

        codeEdit = (EditText) findViewById(R.id.edit_sms_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        setRoundedBackground(nextButton, R.color.textColor_8, 80.0f);
        setupListeners();
        // 60000 ms in total with 1000 ms ticks on sendSmsView. It is started only by a successful
        // sendMsg reply.
        countDownTimer = new CaptchaTimer(60000, 1000, sendSmsView);
        // The next button stays disabled until SmsCodeWatcher sees exactly six characters.
        disableNextState(nextButton);

    }

    /**
     * Both helpers pair the background colour with clickability, so the look and the behaviour
     * change together.
     */
    private void disableNextState(TextView view) {
        setRoundedBackground(view, R.color.textColor_8, 80.0f);
        view.setClickable(false);
    }

    private void enableNextState(View view) {
        setRoundedBackground(view, R.color.blue, 80.0f);
        view.setClickable(true);
    }

    private void setupListeners() {
        sendSmsView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        codeEdit.addTextChangedListener(new SmsCodeWatcher());
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_forget_pwd:
                finish();
                break;
            case R.id.tv_send_sms:
                step = 0;
                ApiClient.postJson("login/sendMsg", ApiRequests.buildPhoneJson(phoneNumber), this, this);
                break;
            case R.id.btn_next:
                step = 1;
                // smsCode is the trimmed value last stored by SmsCodeWatcher, which only enables
                // this button at six characters.
                ApiClient.postJson("login/verificationCode", ApiRequests.buildPhoneCodeJson(phoneNumber, smsCode), this, this);
                break;
            // The OK button of the 101451 dialog, wired in itemView.
            case R.id.tv_dialog_ok_modify_pwd:
                DialogHelper.getInstance().dismissAlertDialog();
                break;
        }
    }

    @Override
    public void onResponseSuccess(String data) {
        super.onResponseSuccess(data);
        if (CommonUtils.getCode(data).equals("100000")) {
            if (step == 0) {
                countDownTimer.start();
            } else if (step == 1) {
                if (countDownTimer != null)
                    countDownTimer.cancelAndReset();
                // The number is saved before the next screen starts, so it is in UserConfig when
                // SettingPwdActivity runs.
                UserConfig.getInstance().setPhoneNumber(phoneNumber);
                CommonUtils.startActivity(this, SettingPwdActivity.class, true);
            }
        } else if (CommonUtils.getCode(data).equals("101451")) {
            // itemView below fills the dialog with the message that the phone number does not
            // exist.
            DialogHelper.getInstance().showAlertDialog(this, this, R.layout.dialog_modify_pwd_success);
        } else
            ToastUtil.getInstance().show(CommonUtils.getMsg(data));
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        super.onRequestError(call, e, id);
        // Stops the countdown after a failed request, so the send view is not left counting down.
        countDownTimer.cancelAndReset();
    }

    @Override
    public void itemView(View view) { // 弹窗中的处理方法
        TextView msgView = (TextView) view.findViewById(R.id.tv_dailog_message);
        msgView.setText("该手机号不存在");
        msgView.setTextColor(getResources().getColor(R.color.textColor_1));
        TextView okView = (TextView) view.findViewById(R.id.tv_dialog_ok_modify_pwd);
        okView.setTextColor(getResources().getColor(R.color.textColor_1));
        okView.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        // Leaving the screen resets the countdown, so returning shows the send view ready again.
        super.onStop();
        if (countDownTimer != null)
            countDownTimer.cancelAndReset();
    }

    class SmsCodeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // With a missing or malformed number, only the send view is disabled and the next
            // button keeps its current state.
            if (TextUtils.isEmpty(phoneNumber) || !CommonUtils.isMobileNumber(phoneNumber)) {
                disableNextState(sendSmsView);
                return;
            }
            smsCode = codeEdit.getText().toString().trim();
            // The length is checked after trimming, so "12345 " counts as 5 characters and keeps
            // next disabled. The length test also covers the empty case.
            if (TextUtils.isEmpty(smsCode) || smsCode.length() != 6) {
                disableNextState(nextButton);
            } else {
                enableNextState(nextButton);
            }

        }
    }
}
