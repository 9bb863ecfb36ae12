/*
 * Static helpers for the activity window's status bar: a solid color, translucent black over
 * content laid out behind the bar, light or dark icons, and a reset. When content draws under the
 * bar, addTopPadding pushes a given view down by the bar's height. Many public methods are aliases
 * that forward to setStatusBarColor or setTranslucentForView.
 */
package com.norrator.ebabydemo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：颜色、透明、亮暗文字、给标题留出状态栏高度
 */
public class StatusBarUtils {

    public static void setStatusBar(Activity activity, int color, View view) {
        setStatusBarColor(activity, color);
        // The padding is added rather than set, so calling this twice on the same view doubles the
        // offset.
        addTopPadding(activity, view);
    }

    public static void setStatusBar(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static void resetStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every system UI flag at once, including
        // layout-fullscreen and light-status-bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static void setStatusBarColor(Activity activity, int color, View view) {
        setStatusBarColor(activity, color);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The window only draws the status bar color while this flag is set; setStatusBarColor
        // needs API 21 or higher.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setDarkStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Clearing only the light-status-bar bit gives light icons, suited to a dark bar, and
        // keeps the other flags.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Setting the bit gives dark icons for a light bar; this flag takes effect from API 23.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setTranslucent(Activity activity, int alpha, View view) {
        Window window = activity.getWindow();
        // The flags are replaced rather than ORed, so an earlier light-status-bar setting is
        // dropped; content is then laid out under the status bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // alpha runs from 0 to 255: 0 leaves the bar fully clear and 255 makes it opaque black.
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
    }

    public static void setTranslucentForView(Activity activity, int alpha, View view) {
        setTranslucent(activity, alpha, view);
        addTopPadding(activity, view);
    }

    public static void setStatusBarPadding(Activity activity, int alpha, View view) {
        setTranslucentForView(activity, alpha, view);
    }

    public static void applyStatusBarPadding(Activity activity, int alpha, View view) {
        setTranslucentForView(activity, alpha, view);
    }

    public static void setStatusBarView(Activity activity, int alpha, View view) {
        setTranslucentForView(activity, alpha, view);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform's dimension resource and returns 0 when the lookup finds no such
        // resource.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static void addTopPadding(Activity activity, View view) {
        if (view == null) {
            return;
        }
        // Adds the bar height to the existing top padding; for example, a top padding of 10 px
        // with a 63 px bar becomes 73 px.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
