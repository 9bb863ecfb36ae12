// Stand-in for the cloud-camera SDK stream parameters (com.videogo.stream.EZStreamParamHelp): no cloud here;
// a device serial is all the parameters need.
package com.videogo.stream;

import com.videogo.exception.BaseException;

public class EZStreamParamHelp {
    private final String deviceSerial;
    private final int channelNo;

    public EZStreamParamHelp(String deviceSerial, int channelNo) {
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    /** Fails (400002) without a device serial. */
    public void readyParamInfo() throws BaseException {
        if (deviceSerial == null || deviceSerial.length() == 0) {
            throw new BaseException("no device serial", 400002);
        }
    }

    public void updateCameraInfoEx() throws BaseException {
    }
}
