// Stand-in for the WeChat SDK API (com.tencent.mm.opensdk.openapi.IWXAPI).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** Hands a result that WeChat delivered in the intent to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
