/*
 * Returns the app's version name from the package manager, or an empty string when the name is
 * null or the package lookup fails.
 */
package com.norrator.ebabydemo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class VersionUtils {

    /**
     * 版本名称，取不到时返回""
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
