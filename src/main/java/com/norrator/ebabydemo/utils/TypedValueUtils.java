/*
 * Converts dp to whole pixels using the system display density, dropping any fraction.
 */
package com.norrator.ebabydemo.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp 转 px（按系统屏幕密度）
 */
public class TypedValueUtils {

    public static int dipToPx(float dp) {
        // Resources.getSystem gives the system's own metrics; 2.5 dp at density 3 is 7.5 px, which
        // becomes 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    public static int dipToPx(int dp) {
        return dipToPx((float) dp);
    }
}
