/*
 * Playback variant of the SDK's stream parameter helper; it builds an InitParam with the device
 * serial, the channel and the playback stream source.
 */
package com.oblatix.sdk.streamctrl.impl;

import com.ez.stream.InitParam;
import com.videogo.exception.BaseException;
import com.videogo.stream.EZStreamParamHelp;

/**
 * 回放取流参数
 */
public class StreamParamHelperForPlayback extends EZStreamParamHelp {

    public StreamParamHelperForPlayback(String deviceSerial, int channelNo) {
        super(deviceSerial, channelNo);
    }

    public InitParam createInitParam() throws BaseException {
        // readyParamInfo is called before the fields are read, and any BaseException from it goes
        // to the caller with no InitParam built.
        readyParamInfo();
        InitParam param = new InitParam();
        param.szDevSerial = getDeviceSerial();
        param.iChannelNumber = getChannelNo();
        param.iStreamSource = InitParam.STREAM_SOURCE_PLAYBACK;
        return param;
    }
}
