/*
 * Counts down on a TextView, showing whole seconds left and disabling clicks on each tick, then
 * restoring the prompt and clickability on finish.
 */
package com.norrator.ebabydemo.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CaptchaTimer extends CountDownTimer {

    private TextView textView;

    public CaptchaTimer(long millisInFuture, long countDownInterval,
                        TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Division truncates, so 4,900 ms left shows 4.
        textView.setText((millisUntilFinished / 1000) + "秒");
    }

    @Override
    public void onFinish() {
        textView.setText("获取验证码");
        textView.setClickable(true);
    }

    //取消并复位
    public void cancelAndReset() {
        // cancel() does not run onFinish, so it is called here to restore the label.
        this.cancel();
        onFinish();
    }
}
