/*
 * Holds the device list directly at the top-level data key. Each entry has a number, a display
 * name and an int time.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * equipment/index：登录过的设备列表
 */
public class DevicesInfoResponseEntity {
    private String code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** 设备号（equipment_id） */
        private String number;
        private String name;
        /** 最后登录时间（秒） */
        private int update_time;

        public String getNumber() {
            return number;
        }

        public String getName() {
            return name;
        }

        /**
         * Raw seconds as an int. Widen to long before multiplying by 1000, because 1,700,000,000 *
         * 1000 overflows int.
         */
        public int getUpdate_time() {
            return update_time;
        }
    }
}
