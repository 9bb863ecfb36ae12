/*
 * Provides the player's helpers for the shared dialog, rounded backgrounds, full-screen switching
 * and screen size. The full-screen pair first walks a possibly wrapped Context down to its
 * Activity with getActivity and does nothing if none is found. It then toggles the support action
 * bar and the window's FLAG_FULLSCREEN, and each method of the pair undoes what the other does.
 */
package com.norrator.ebabydemo.ezvideopalyer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.norrator.ebabydemo.utils.CommonUtils;

/**
 * 播放器用的弹窗与屏幕工具（同一时间只显示一个弹窗）
 */
public class DialogUtils {
    /**
     * 显示以布局为内容的弹窗，返回的弹窗可直接findViewById（与 CommonUtils 共用同一个弹窗）
     */
    public static AlertDialog showDialog(Activity activity, int layoutRes) {
        // Because the dialog is shared, dismissDialog here also closes a dialog that was opened
        // through CommonUtils.
        return CommonUtils.showDialog(activity, layoutRes);
    }

    public static void dismissDialog() {
        CommonUtils.dismissDialog();
    }

    /**
     * 纯色圆角背景
     */
    public static void setRoundBackground(View view, int colorRes, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        // colorRes is a color resource id resolved against the view's context, not an ARGB value;
        // passing a raw color int fails with Resources.NotFoundException. The radius is in pixels.
        drawable.setColor(ContextCompat.getColor(view.getContext(), colorRes));
        drawable.setCornerRadius(radius);
        // A new drawable is made on each call, so no two views share background state.
        view.setBackground(drawable);
    }

    /**
     * 全屏时隐藏标题栏和状态栏
     */
    public static void hideActionBar(Context context) {
        Activity activity = getActivity(context);
        if (activity == null) {
            return;
        }
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                // With the animation off, the bar disappears at once instead of sliding out.
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.hide();
            }
        }
        // Applied to any Activity, including one with no support action bar, so the status bar is
        // still hidden there.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showActionBar(Context context) {
        Activity activity = getActivity(context);
        if (activity == null) {
            return;
        }
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.show();
            }
        }
        // Only this flag is removed; the window's other flags stay as they were.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 从Context（可能被包装）取出所在的Activity
     */
    public static Activity getActivity(Context context) {
        // Example: a ContextThemeWrapper around an Activity unwraps once and returns the Activity.
        // An Application context is a ContextWrapper whose base is not a wrapper, so the loop ends
        // with null.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Follows the current orientation, so after a rotation this value and the height swap.
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
