/*
 * Receives the WeChat Pay result. The Open SDK routes the callback intent into handleIntent, which
 * calls onResp. onResp posts the error code as message what 2 to the handler that the paying page
 * left in resultHandler. It then clears that handler so one result reaches one page, and closes
 * the activity.
 */
package com.norrator.ebabydemo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：把结果码（0 成功）交给发起支付的页面（直播VIP页面或会员商品支付页面）的 Handler（what 2）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /** 发起微信支付的页面在调起支付前设置；结果交出后清空，没有页面在等时结果丢弃 */
    public static Handler resultHandler;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        // When the intent is not a WeChat callback, onResp will never be called, so the activity
        // finishes at once instead of staying open and empty.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for the reused instance before the new intent is
        // handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types, and results with no page waiting, are dropped, but the activity
        // still finishes below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resultHandler != null) {
            Message msg = Message.obtain();
            msg.what = 2;
            // errCode is boxed into an Integer in obj, so the receiving Handler must cast it back.
            msg.obj = resp.errCode;
            resultHandler.sendMessage(msg);
            resultHandler = null;
        }
        finish();
    }
}
