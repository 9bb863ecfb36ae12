/*
 * A callback pair for a stream client: data bytes with their type and length, and a result code
 * with its type.
 */
package com.oblatix.sdk.streamctrl;

/**
 * 取流客户端的回调（由 StreamCtrlNativeApi 调用）
 */
public interface StreamCallbackEx {
    void onDataCallBack(int type, byte[] data, int len);

    void onMessageCallBack(int ret, int type);
}
