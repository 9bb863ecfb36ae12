/*
 * Holds the membership purchase history as a list of records. Each record has a name, an amount, a
 * number, membership start and end times, a payment time and a payment type code.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * order/index：会员购买记录
 */
public class TransactionresponseEnyity {
    private String code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        /**
         * The amount stays a string, so nothing here parses or rounds it; formatting is left to
         * the caller.
         */
        private String pay_amount;
        private String number;
        /** 时间均为秒 */
        private int mem_start_time;
        /**
         * Converting these int seconds to milliseconds needs a long multiply, because an int
         * product overflows: 1,600,000,000 × 1000 is far above Integer.MAX_VALUE, 2,147,483,647.
         */
        private int mem_end_time;
        private int pay_time;
        /** 1 支付宝 2 微信 3 Apple */
        private int pay_type;

        public String getName() {
            return name;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public String getNumber() {
            return number;
        }

        public int getMem_start_time() {
            return mem_start_time;
        }

        public int getMem_end_time() {
            return mem_end_time;
        }

        public int getPay_time() {
            return pay_time;
        }

        public int getPay_type() {
            return pay_type;
        }
    }
}
