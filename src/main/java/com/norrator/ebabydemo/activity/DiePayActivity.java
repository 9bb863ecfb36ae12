/*
 * Pays for a membership product. The user picks Alipay or WeChat, the screen posts goods/order
 * with the goods id and pay type, and the returned paymentOrder goes to the chosen SDK. Alipay
 * runs on a worker thread and posts its result map to payHandler as message 1. For WeChat the same
 * handler is stored in WXPayEntryActivity.resultHandler and read as message 2. payHandler then
 * shows success and closes the page, or shows failure and stays.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.PayWayAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.entity.PayResult;
import com.norrator.ebabydemo.entity.response.TrancationResponseEntity;
import com.norrator.ebabydemo.entity.response.WxpayInfo;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.WxPayHelper;
import com.norrator.ebabydemo.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会员商品支付：选择支付方式，goods/order 下单，交给支付宝或微信支付
 */
public class DiePayActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private String goodsId;
    private int payType = 1;// 支付方式  1:支付宝支付 2:微信支付
    private PayWayAdapter payWayAdapter;
    private TextView resultText;

    /**
     * Bound to the main looper, so a result posted from the Alipay worker thread updates the views
     * on the UI thread.
     */
    private final Handler payHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 || msg.what == 2) {
                // what 1 支付宝：resultStatus 为9000则代表支付成功；what 2 微信：结果码 0 为成功
                boolean paid = msg.what == 1 ? TextUtils.equals(new PayResult((Map<String, String>) msg.obj).getResultStatus(), "9000")
                        : Integer.valueOf(0).equals(msg.obj);
                // For message 2, paid is true only when obj equals Integer 0; a null or
                // non-Integer obj counts as a failure.
                if (paid) {
                    resultText.setText("支付成功");
                    ToastUtil.getInstance().show("支付成功");
                    finish();
                } else {
                    resultText.setText("支付失败");
                    ToastUtil.getInstance().show("支付失败");
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_die_pay;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read as a Serializable and cast to String. Without it, the pay button only shows a
            // prompt.
            goodsId = (String) bundle.getSerializable("goods_id");
        }
        resultText = (TextView) findViewById(R.id.tv_die_pay_result);
        // Index 0 is Alipay and index 1 is WeChat; onItemClick relies on this order.
        List<String> payWayNames = new ArrayList<>();
        payWayNames.add("支付宝 ");
        payWayNames.add("微信");
        RecyclerView payWayRecycler = (RecyclerView) findViewById(R.id.recycle_pay_way);
        payWayRecycler.setLayoutManager(new LinearLayoutManager(this));
        payWayAdapter = new PayWayAdapter(payWayNames);
        payWayRecycler.setAdapter(payWayAdapter);
        payWayAdapter.setOnItemClickListener(this);
        findViewById(R.id.tv_immediate_payment).setOnClickListener(this);
        findViewById(R.id.tv_die_pay_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_die_pay_back:
                finish();
                break;
            case R.id.tv_immediate_payment:
                if (TextUtils.isEmpty(goodsId)) {
                    ToastUtil.getInstance().show("请选择一种会员类型");
                } else {
                    // payType is sent as its string form, for example "1" for Alipay.
                    ApiClient.postJson("goods/order", ApiRequests.buildOrderJson(goodsId, payType + ""), this, this);
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        payWayAdapter.setSelectedPosition(position);
        // Row 0 maps to 1 (Alipay) and any other row to 2 (WeChat). Before any tap, payType stays
        // 1.
        payType = position == 0 ? 1 : 2;
    }

    @Override
    public void onResponseSuccess(String json) {
        super.onResponseSuccess(json);
        // Any code other than 100000 shows the server message and stops there.
        if (!CommonUtils.getCode(json).equals("100000")) {
            ToastUtil.getInstance().show(CommonUtils.getMsg(json));
            return;
        }
        TrancationResponseEntity entity = JsonUtils.fromJson2(json, TrancationResponseEntity.class);
        // A response without a paymentOrder ends silently, and no payment is started.
        if (entity == null || entity.getData() == null || TextUtils.isEmpty(entity.getData().getPaymentOrder())) {
            return;
        }
        final String paymentOrder = entity.getData().getPaymentOrder();
        // payType is read when the response arrives, so the selection at that moment decides which
        // SDK gets paymentOrder.
        if (payType == 1) {
            // payV2 会阻塞，放到子线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> result = new PayTask(DiePayActivity.this).payV2(paymentOrder, true);
                    payHandler.obtainMessage(1, result).sendToTarget();
                }
            }).start();
        } else {
            // For WeChat, paymentOrder is itself a JSON string carrying the request fields; the
            // timestamp is turned into a string below.
            WxpayInfo info = JsonUtils.fromJson2(paymentOrder, WxpayInfo.class);
            if (info != null) {
                // Set before pay(this) so the result delivered later can reach this screen's
                // handler.
                WXPayEntryActivity.resultHandler = payHandler;
                new WxPayHelper.WxPayHelperBuilder()
                        .setAppId(info.getAppid())
                        .setPartnerId(info.getPartnerid())
                        .setPrepayId(info.getPrepayid())
                        .setPackageValue(info.getPackageX())
                        .setNonceStr(info.getNoncestr())
                        .setTimeStamp(info.getTimestamp() + "")
                        .setSign(info.getSign())
                        .build()
                        .pay(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued pay results so none of them updates the views of a destroyed activity.
        payHandler.removeCallbacksAndMessages(null);
    }
}
