/*
 * Builds a loading dialog from dialog_loading with the given theme; a tap outside it does not
 * close it.
 */
package com.norrator.ebabydemo.views;

import android.app.Activity;
import android.app.Dialog;

import com.norrator.ebabydemo.R;

/**
 * 加载中对话框（转圈 + 文字），由 DialogHelper.showCustomDialog 显示
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
