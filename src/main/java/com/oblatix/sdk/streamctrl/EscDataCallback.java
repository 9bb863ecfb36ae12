/*
 * A single callback that receives stream data bytes with a type and the number of valid bytes.
 */
package com.oblatix.sdk.streamctrl;

/**
 * 码流数据回调
 */
public interface EscDataCallback {
    void onData(int type, byte[] data, int len);
}
