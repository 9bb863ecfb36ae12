/*
 * Picks the stream parameter helper by business type: PLAYBACK gets the playback subclass, and any
 * other value, null included, gets the plain EZStreamParamHelp.
 */
package com.oblatix.sdk.streamctrl.impl;

import com.videogo.stream.EZStreamParamHelp;

public class StreamParamHelperFactory {

    public static EZStreamParamHelp createBy(BusinessTypeEnum type, String deviceSerial, int channelNo) {
        if (type == BusinessTypeEnum.PLAYBACK) {
            return new StreamParamHelperForPlayback(deviceSerial, channelNo);
        }
        return new EZStreamParamHelp(deviceSerial, channelNo);
    }
}
