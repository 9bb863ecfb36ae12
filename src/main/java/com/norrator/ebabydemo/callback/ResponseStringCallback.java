/*
 * Wraps an OkHttpUtils string request: the first two constructors put up the shared loading
 * dialog, and both the error and response paths take it down. Responses go through handleResponse,
 * which logs the user out on two codes and otherwise passes the text to the RequestErrorListener;
 * errors go straight to onRequestError.
 */
package com.norrator.ebabydemo.callback;

import android.app.Activity;

import com.norrator.ebabydemo.utils.AppManager;
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.wheelview.StringUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 类描述：请求结果统一处理
 */

public class ResponseStringCallback extends StringCallback {

    private RequestErrorListener callback;
    private Activity activity;

    @Override
    public void onResponse(String response, int id) {
        handleResponse(response, id);
    }

    public ResponseStringCallback(Activity activity, RequestErrorListener callback) {

        this.activity = activity;
        this.callback = callback;

        // Dismisses any dialog still open from an earlier request before showing a new one; a null
        // activity gets no dialog.
        DialogHelper.getInstance().dismissCustomDialog();
        if (activity != null) {
            DialogHelper.getInstance().showCustomDialog(activity);
        }
    }

    public ResponseStringCallback(Activity activity, RequestErrorListener callback, boolean isShowDialog) {

        this.activity = activity;
        this.callback = callback;

        // With isShowDialog false no dialog is shown, yet the response paths still call
        // dismissCustomDialog.
        if (isShowDialog) {
            DialogHelper.getInstance().dismissCustomDialog();
            if (activity != null) {
                DialogHelper.getInstance().showCustomDialog(activity);
            }
        }
    }

    /**
     * No dialog is shown for requests made through this constructor.
     */
    public ResponseStringCallback(RequestErrorListener listener) {
        this.callback = listener;
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        Logger.logError("url===" + request.url().toString());
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        DialogHelper.getInstance().dismissCustomDialog();
        Logger.logError("e" + call.request().toString() + ";" + e.toString());
        callback.onRequestError(call, e, id);
    }

    public void handleResponse(String response, int id) {
        Logger.logError("返回参数"+ response);
        DialogHelper.getInstance().dismissCustomDialog();
        // An empty response reaches neither branch, so the listener is not called.
        if (!StringUtils.isEmpty(response)) {

            // Expired-token code or message ends the login and closes every activity through
            // AppManager instead of reaching the caller.
            if (JsonUtils.getJsonValue(response, "code").equals("101501") || JsonUtils.getJsonValue(response, "msg").equals("token 已过期")) {
                UserConfig.getInstance().setLogin(false);
                ToastUtil.getInstance().show("请重新登录");
                AppManager.getInstance().finishAll();
            } else if (JsonUtils.getJsonValue(response, "code").equals("101462")) {
                // Code "101462" also clears the login and closes every activity, but toasts the
                // server's own msg.
                UserConfig.getInstance().setLogin(false);
                ToastUtil.getInstance().show(JsonUtils.getJsonValue(response, "msg"));
                AppManager.getInstance().finishAll();
            } else {
                // Only responses that hit neither logout code reach the caller.
                callback.onResponseSuccess(response);
            }
        }
    }
}
