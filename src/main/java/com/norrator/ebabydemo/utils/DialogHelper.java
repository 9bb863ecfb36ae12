/*
 * Shows and dismisses a full-width bottom sheet, a CustomDialog and a keyboard-ready AlertDialog,
 * and opens an image browser whose long press offers a sheet for saving the image. One lazily
 * created instance holds the bottom and custom dialog references, and the AlertDialog reference is
 * static, so every caller shares them. Each show method inflates the given layout and passes its
 * root to an ItemViewCallback so the caller can bind views. Dismiss methods act only on the dialog
 * the field currently holds.
 */
package com.norrator.ebabydemo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.callback.GlideImageLoader;
import com.norrator.ebabydemo.views.CustomDialog;
import com.maning.imagebrowserlibrary.MNImageBrowser;

import java.util.ArrayList;

public class DialogHelper {

    private Dialog bottomDialog;
    private CustomDialog customDialog;
    private static AlertDialog alertDialog;
    private static DialogHelper instance = null;

    private DialogHelper() {
    }

    /**
     * Creates the instance on first call; later calls return the same object, so the dialog fields
     * are shared by all callers.
     */
    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * The root of layoutId must be a LinearLayout, or the cast fails. The new dialog replaces the
     * field without dismissing one already held, so dismissBottomDialog reaches only the latest.
     */
    public void showBottomDialog(Activity context, ItemViewCallback callback, int layoutId) {
        bottomDialog = new Dialog(context, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(
                layoutId, null);
        bottomDialog.show();
        bottomDialog.setContentView(root);
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs, so the layout reports its natural height, which
        // becomes the window height; the width is the full screen width in pixels.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        // The callback runs after the dialog is shown and its content set, so views found in root
        // are already attached.
        callback.itemView(root);
    }

    public void dismissBottomDialog() {
        // A dialog that is no longer showing keeps its reference until the next show call
        // overwrites it.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }
    }

    /**
     * Receives the inflated root of a dialog layout so the caller can find and bind its views.
     */
    public interface ItemViewCallback {
        void itemView(View view);
    }

    public void showCustomDialog(Activity activity) {
        customDialog = new CustomDialog(activity, R.style.CustomDialog);
        // The dialog is built before the check and kept in the field, but shown only for a live
        // activity.
        if (activity != null && !activity.isFinishing())
            customDialog.show();
    }

    public void dismissCustomDialog() {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
            customDialog = null;
        }
    }

    /**
     * The static AlertDialog is reused only while it is showing; one closed with back or a touch
     * outside is replaced by a new one for this activity.
     */
    public AlertDialog showAlertDialog(Activity context, final ItemViewCallback callback, int layoutId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Logger.logError("dialog=" + alertDialog);
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = builder.create();
        }
        if (context != null && !context.isFinishing()) {
            alertDialog.show();
        }
        // Clearing both flags and asking for a visible soft input let edit fields in the custom
        // layout bring up the keyboard.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        // A transparent decor background leaves only the inflated layout's own background visible.
        alertDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(
                layoutId, null);
        // Content is set after show(), since AlertDialog installs its own layout when first shown
        // and would replace a view set earlier.
        alertDialog.setContentView(root);
        callback.itemView(root);
        return alertDialog;
    }

    public void dismissAlertDialog() {
        // Both branches clear the reference, so the next showAlertDialog always builds a new
        // dialog.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        } else {
            alertDialog = null;
        }
    }

    /**
     * Dismisses the bottom dialog currently held before building the new one, so only one stays
     * open; unlike showBottomDialog, the root may be any View.
     */
    public void replaceBottomDialog(Activity context, ItemViewCallback callback, int layoutId) {
        getInstance().dismissBottomDialog();
        bottomDialog = new Dialog(context, R.style.BottomDialog);
        View root = LayoutInflater.from(context).inflate(
                layoutId, null);
        bottomDialog.show();
        bottomDialog.setContentView(root);
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        callback.itemView(root);
    }

    /**
     * Opens MNImageBrowser at currentPosition over list, with a number indicator and Glide
     * loading; taps and page changes do nothing, and a long press opens the save sheet.
     */
    public void showImageBrowser(Activity activity, int currentPosition, ArrayList<String> list, final ImageView imageView) {
        com.maning.imagebrowserlibrary.model.ImageBrowserConfig.TransformType indexType = com.maning.imagebrowserlibrary.model.ImageBrowserConfig.TransformType.Transform_Default;
        com.maning.imagebrowserlibrary.model.ImageBrowserConfig.IndicatorType indicatorType = com.maning.imagebrowserlibrary.model.ImageBrowserConfig.IndicatorType.Indicator_Number;
        com.maning.imagebrowserlibrary.model.ImageBrowserConfig.ScreenOrientationType orientation = com.maning.imagebrowserlibrary.model.ImageBrowserConfig.ScreenOrientationType.Screenorientation_Default;
        MNImageBrowser.with(activity)
                .setTransformType(indexType)
                .setIndicatorType(indicatorType)
                .setIndicatorHide(false)
                .setCurrentPosition(currentPosition)
                .setImageEngine(new GlideImageLoader())
                .setImageList(list)
                .setScreenOrientationType(orientation)
                .setOnClickListener(new com.maning.imagebrowserlibrary.listeners.OnClickListener() {
                    @Override
                    public void onClick(FragmentActivity activity, ImageView iv, int pos, String url) {
                    }
                })
                .setOnLongClickListener(new com.maning.imagebrowserlibrary.listeners.OnLongClickListener() {
                    @Override
                    public void onLongClick(FragmentActivity activity, ImageView iv, int pos, String url) {
                        // activity here is the browser's FragmentActivity, not the caller's, so
                        // the save sheet opens over the browser for the pressed ImageView.
                        showSaveImageDialog(activity, R.layout.dialog_save_picture, iv);
                    }
                })
                .setOnPageChangeListener(new com.maning.imagebrowserlibrary.listeners.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int pos) {
                    }
                })
                .show(imageView);
    }

    /**
     * Uses the same bottom-sheet sizing as showBottomDialog and stores the sheet in bottomDialog,
     * so dismissBottomDialog closes it.
     */
    public void showSaveImageDialog(final Activity context, int layoutId, final ImageView imageView) {
        bottomDialog = new Dialog(context, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(
                layoutId, null);
        bottomDialog.show();
        bottomDialog.setContentView(root);
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        root.findViewById(R.id.tv_save_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInstance().dismissBottomDialog();
                imageView.buildDrawingCache(true);
                imageView.buildDrawingCache();
                // The bitmap comes from the view's drawing cache, so what is saved is the image as
                // drawn in the view.
                Bitmap bitmap = imageView.getDrawingCache();
                boolean isSuccess = BitmapSaver.saveBitmapToGallery(bitmap,
                        Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + "test.png");
                // The cache is disabled only after the bitmap has been handed to the saver.
                imageView.setDrawingCacheEnabled(false);
                if (isSuccess) {
                    Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        root.findViewById(R.id.tv_no_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInstance().dismissBottomDialog();
            }
        });
    }

}
