/*
 * Sends a WeChat Pay request through the WeChat OpenSDK, using parameters gathered in a builder.
 * WxPayHelperBuilder collects the app ID, partner ID, prepay ID, package value, nonce, timestamp
 * and signature through chained setters. build wraps the builder in a WxPayHelper that keeps a
 * reference to the builder itself. pay creates the API object and registers the app ID on the
 * calling thread, then fills a PayReq from the builder and sends it on a new thread.
 */
package com.norrator.ebabydemo.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayHelper {
    private WxPayHelperBuilder payParams;//封装微信支付参数对象
    private IWXAPI wxApi;

    private WxPayHelper(WxPayHelperBuilder payParams) {
        // Only a reference is kept, so setter calls made on the builder after build still change
        // what pay sends.
        this.payParams = payParams;
    }

    public void pay(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, null);
        // Registration happens on the calling thread, before the request thread is started, so the
        // app ID is registered before sendReq runs.
        wxApi.registerApp(payParams.getAppId());
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                // The request fields are read from the builder when the thread runs, not when pay
                // is called.
                PayReq req = new PayReq();
                req.appId = payParams.getAppId();
                req.partnerId = payParams.getPartnerId();
                req.prepayId = payParams.getPrepayId();
                req.packageValue = payParams.getPackageValue();
                req.nonceStr = payParams.getNonceStr();
                req.timeStamp = payParams.getTimeStamp();
                req.sign = payParams.getSign();
                wxApi.sendReq(req);

            }
        };

        // Each pay call starts its own new thread and does not wait for it to finish.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * The fields are public as well as having setters. build checks none of them, so an unset
     * field reaches PayReq as null.
     */
    public static class WxPayHelperBuilder {
        public String appId;
        public String partnerId;
        public String prepayId;
        public String packageValue;
        public String nonceStr;
        public String timeStamp;
        public String sign;

        public WxPayHelper build() {
            return new WxPayHelper(this);
        }

        public String getAppId() {
            return appId;
        }

        public WxPayHelperBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public WxPayHelperBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public WxPayHelperBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public WxPayHelperBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public WxPayHelperBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public WxPayHelperBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public String getSign() {
            return sign;
        }

        public WxPayHelperBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }
    }
}
