/*
 * Keeps at most one popup in a static field that every caller shares. showPopup builds a
 * focusable, wrap-content popup around the given view and shows it below the anchor, shifted by x
 * and y. dismissPopup closes it only if it is showing, clears the field and sets the activity
 * window's alpha back to fully opaque.
 */
package com.norrator.ebabydemo.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupHelper {
    public static PopupWindow popupWindow;

    public static void dismissPopup(Activity activity) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            // An alpha of 1.0f makes the whole activity window fully opaque again.
            layoutParams.alpha = 1.0f;
            activity.getWindow().setAttributes(layoutParams);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public static void showPopup(final Activity activity, View contentView, View anchor, int x, int y) {
        popupWindow = new PopupWindow(activity);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(anchor, x, y);
//        设置关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
                // Clearing the shared field when the popup closes by any route means a later
                // dismissPopup finds null and does nothing.
                popupWindow = null;
            }
        });
    }

}
