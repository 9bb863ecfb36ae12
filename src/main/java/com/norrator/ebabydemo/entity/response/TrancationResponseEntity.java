/*
 * Holds the order-placing result; only data has a getter, and its paymentOrder string is the one
 * value callers can take from it.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * goods/order：下单结果，paymentOrder 交给支付SDK
 */
public class TrancationResponseEntity {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept as raw text rather than as a nested object, so any structured form has to be parsed
         * from it separately.
         */
        private String paymentOrder;

        public String getPaymentOrder() {
            return paymentOrder;
        }
    }
}
