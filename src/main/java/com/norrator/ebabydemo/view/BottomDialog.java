/*
 * Wraps a full-width Dialog pinned to the bottom of the screen, with two choice rows and a cancel
 * row inflated from a layout. A tap on either choice reports index 0 or 1 to the select listener,
 * and the dialog stays open. Only the cancel row dismisses it, so callers call dismissDialog after
 * handling a choice if they want the dialog closed.
 */
package com.norrator.ebabydemo.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.norrator.ebabydemo.R;

/**
 * 底部两项选择框（默认：0 从相册选择，1 拍照）+ 取消
 */
public class BottomDialog implements View.OnClickListener {

    private final Dialog dialog;
    private final TextView tvFirst;
    private final TextView tvSecond;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onItemSelected(int index);
    }

    public BottomDialog(Context context) {
        dialog = new Dialog(context, R.style.BottomDialog);
        // The view is inflated without a parent, so the window size set below decides the width.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_select, null);
        dialog.setContentView(root);
        tvFirst = root.findViewById(R.id.tv_bottom_item_first);
        tvSecond = root.findViewById(R.id.tv_bottom_item_second);
        tvFirst.setOnClickListener(this);
        tvSecond.setOnClickListener(this);
        root.findViewById(R.id.tv_bottom_cancel).setOnClickListener(this);
        // getWindow may return null, so gravity and size are applied only when a window exists.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 空字符串保留默认文字
     */
    public void setItemTexts(String first, String second) {
        // Null as well as empty keeps the layout's default text for that row.
        if (!TextUtils.isEmpty(first)) {
            tvFirst.setText(first);
        }
        if (!TextUtils.isEmpty(second)) {
            tvSecond.setText(second);
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        // The isShowing check lets this be called when the dialog is already closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_bottom_cancel) {
            dismissDialog();
        } else if (onSelectListener != null) {
            // Any id other than the first row maps to 1, so the second row reports 1.
            onSelectListener.onItemSelected(id == R.id.tv_bottom_item_first ? 0 : 1);
        }
    }
}
