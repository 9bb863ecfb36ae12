/*
 * Base for screens. onCreate registers the activity with AppManager, loads the saved login
 * response, sets the layout from getLayoutId, optionally hooks the network receiver, then calls
 * initViews and initData in that order. onDestroy undoes the receiver and AppManager steps. Every
 * listener interface it implements has an empty default, so subclasses can pass this as a click
 * listener or request callback and override only what they need.
 */
package com.norrator.ebabydemo.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norrator.ebabydemo.broadcast.NetStateChangeReceiver;
import com.norrator.ebabydemo.callback.IndexListener;
import com.norrator.ebabydemo.callback.NetworkTypeListener;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.entity.NetworkType;
import com.norrator.ebabydemo.ezvideopalyer.DialogUtils;
import com.norrator.ebabydemo.entity.response.LoginResponseEntity;
import com.norrator.ebabydemo.utils.AppManager;
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.UserConfig;

import okhttp3.Call;

/**
 * 界面基类：布局、initViews/initData 顺序、默认回调、网络变化监听
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, RequestErrorListener,
        DialogHelper.ItemViewCallback, IndexListener, NetworkTypeListener {
    /**
     * Read once in onCreate, so a login change after the screen opens is not seen here until the
     * activity is recreated.
     */
    protected LoginResponseEntity loginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        loginInfo = UserConfig.getInstance().getLoginResponse();
        int layoutId = getLayoutId();
        // The layout is set before initViews so that findViewById calls in subclasses find their
        // views.
        setContentView(layoutId);
        // Subclasses that return true receive network changes in onNetworkChanged.
        if (shouldRegisterNetReceiver()) {
            NetStateChangeReceiver.register(this);
            NetStateChangeReceiver.addListener(this);
        }
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The override must give the same answer here as in onCreate; otherwise removal happens
        // without a matching registration, or the other way round.
        if (shouldRegisterNetReceiver()) {
            NetStateChangeReceiver.removeListener(this);
            NetStateChangeReceiver.unregister(this);
        }
        // Removed before super.onDestroy, mirroring the add at the start of onCreate.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initData() {
    }

    /**
     * Off by default.
     */
    protected boolean shouldRegisterNetReceiver() {
        return false;
    }

    /**
     * 圆角纯色背景
     */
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

    @Override
    public void itemView(View view) {
    }

    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public void onNetworkChanged(NetworkType type) {
    }
}
