/*
 * Maps the serial lookup reply into a camera serial string and an int channel number. cameraNo
 * reads as 0 when the JSON omits it.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * live/getSerialUrl：摄像头当前的序列号与通道号
 */
public class LiveResponseentitty {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String serial;
        private int cameraNo;

        public String getSerial() {
            return serial;
        }

        public int getCameraNo() {
            return cameraNo;
        }
    }
}
