/*
 * Keeps one Toast, made once from the application context, and reuses it for every message. Each
 * show call sets new text on that Toast and shows it again, rather than making a new Toast.
 */
package com.norrator.ebabydemo.utils;

import android.widget.Toast;

import com.norrator.ebabydemo.base.BaseApplication;

/**
 * 单例的Toast（避免重复弹出）
 */
public class ToastUtil {
    private static volatile ToastUtil instance;
    protected static Toast toast = null;

    private ToastUtil() {
        toast = Toast.makeText(BaseApplication.appContext, "", Toast.LENGTH_SHORT);
    }

    public static ToastUtil getInstance() {
        if (instance == null) {
            // Double-checked locking on the volatile field lets only the first caller build the
            // instance.
            synchronized (ToastUtil.class) {
                if (instance == null) {
                    instance = new ToastUtil();
                }
            }
        }
        return instance;
    }

    public void show(String message) {
        toast.setText(message);
        toast.show();
    }
}
