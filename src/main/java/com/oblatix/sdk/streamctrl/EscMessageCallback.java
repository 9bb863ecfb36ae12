/*
 * A single callback that receives a message code together with an optional extra object.
 */
package com.oblatix.sdk.streamctrl;

/**
 * 码流消息回调（错误码）
 */
public interface EscMessageCallback {
    void onMessage(int code, Object extra);
}
