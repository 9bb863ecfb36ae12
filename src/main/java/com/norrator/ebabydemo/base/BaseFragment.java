/*
 * Fragment counterpart of BaseActivity. onCreateView inflates the layout from getLayoutId, then
 * calls parseArguments, initViews with the new view, and initData, and returns the view. Every
 * callback method has an empty default.
 */
package com.norrator.ebabydemo.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.ezvideopalyer.DialogUtils;

import okhttp3.Call;

/**
 * Fragment 基类：布局、参数、initViews/initData 顺序、默认回调
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, RequestErrorListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Arguments are parsed before initViews so views can use them. getArguments gives null
        // when no arguments were set.
        parseArguments(getArguments());
        initViews(view);
        initData();
        return view;
    }

    protected abstract int getLayoutId();

    protected void parseArguments(Bundle arguments) {
    }

    protected void initViews(View view) {
    }

    protected void initData() {
    }

    /**
     * Public, and never called from this class, so callers choose when it runs.
     */
    public void initData2() {
    }

    protected void setRoundedBackground(View view, int colorRes, float radius) {
        DialogUtils.setRoundBackground(view, colorRes, radius);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResponseSuccess(String response) {
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
    }

    @Override
    public void onRequestFinished() {
    }
}
