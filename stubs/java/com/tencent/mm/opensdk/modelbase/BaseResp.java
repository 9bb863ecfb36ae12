// Stand-in for the WeChat SDK response base (com.tencent.mm.opensdk.modelbase.BaseResp).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    /** 0 success, -1 error, -2 cancelled */
    public int errCode;

    public abstract int getType();
}
