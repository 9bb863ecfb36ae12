// Stand-in for the WeChat SDK factory (com.tencent.mm.opensdk.openapi.WXAPIFactory): WeChat is not installed, so requests are not sent and WeChat never reports a result by itself. A pay result reaches WXPayEntryActivity only when a test starts it with the int extra "errCode" (0 paid, -2 cancelled).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    /** The intent extra a test puts on the WXPayEntryActivity intent. */
    public static final String EXTRA_ERR_CODE = "errCode";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
