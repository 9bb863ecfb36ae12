/*
 * Maps the family-order reply: getData().getPaymentOrder() yields the order string, and getData()
 * is null if the reply carries no data object.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * purchase/FamilyOrder：子账号订单号
 */
public class FamilyAccountOrderResponseEntity {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String paymentOrder;

        public String getPaymentOrder() {
            return paymentOrder;
        }
    }
}
