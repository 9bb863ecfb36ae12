/*
 * Daily check-in kept in SharedPrefsHelper under two keys: signInDate holds the last check-in day
 * as yyyy-MM-dd and signInDays holds a running count. showState derives both the label and whether
 * the button is enabled from those keys. onClick writes the keys and then redraws.
 */
package com.norrator.ebabydemo.activity;

import android.view.View;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.utils.SharedPrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 每日签到：每天一次，记录签到日期与累计天数
 */
public class SignInActivity extends BaseActivity {
    private TextView stateView;
    private TextView signInButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void initViews() {
        super.initViews();
        stateView = (TextView) findViewById(R.id.tv_sign_in_state);
        signInButton = (TextView) findViewById(R.id.btn_sign_in);
        signInButton.setOnClickListener(this);
        showState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The isSignedToday guard makes any further tap on the same day do nothing, even if the
        // button were enabled.
        if (v.getId() == R.id.btn_sign_in && !isSignedToday()) {
            SharedPrefsHelper.putString2(this, "signInDate", today());
            // An absent count reads as 0, so the first check-in stores 1, and a stored 4 becomes
            // 5.
            SharedPrefsHelper.putInt2(this, "signInDays", SharedPrefsHelper.getInt2(this, "signInDays", 0) + 1);
            showState();
        }
    }

    private void showState() {
        int days = SharedPrefsHelper.getInt2(this, "signInDays", 0);
        if (isSignedToday()) {
            stateView.setText("今日已签到，累计签到" + days + "天");
            signInButton.setEnabled(false);
        } else {
            stateView.setText("今日未签到，累计签到" + days + "天");
            signInButton.setEnabled(true);
        }
    }

    private boolean isSignedToday() {
        // With no stored date the empty default never equals a formatted date, so a first launch
        // shows as not signed in.
        return today().equals(SharedPrefsHelper.getString2(this, "signInDate", ""));
    }

    private static String today() {
        // The date comes from the device clock in its default time zone, so the day rolls over at
        // local midnight. The locale is fixed so the string format does not vary with the device
        // language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
