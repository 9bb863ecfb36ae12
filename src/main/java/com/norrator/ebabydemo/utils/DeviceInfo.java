/*
 * Reads identifiers for this install: the Android ID with a stored random fallback, the package
 * name and the device model. getInstance builds a new object on every call. Each object holds the
 * application context when one is available.
 */
package com.norrator.ebabydemo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息：设备id、应用包名、设备型号
 */
public class DeviceInfo {
    private final Context context;

    private DeviceInfo(Context context) {
        // The application context is preferred, so keeping the object does not keep an Activity
        // alive. If there is none, the given context is used.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 每次按传入的Context取，不缓存旧的Context
     */
    public static DeviceInfo getInstance(Context context) {
        return new DeviceInfo(context);
    }

    /**
     * ANDROID_ID；取不到时生成一个并保存，之后一直使用它
     */
    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // The fallback is stored in preferences under "generatedDeviceId", so later calls return
        // the same value. A 32-character hex UUID, with its dashes removed, is created and saved
        // only when nothing is stored yet.
        id = SharedPrefsHelper.getString2(context, "generatedDeviceId", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharedPrefsHelper.putString2(context, "generatedDeviceId", id);
        }
        return id;
    }

    public String getApplicationId() {
        return context.getPackageName();
    }

    /**
     * 设备型号，如 "Pixel 4"
     */
    public String getDeviceName() {
        return Build.MODEL;
    }
}
