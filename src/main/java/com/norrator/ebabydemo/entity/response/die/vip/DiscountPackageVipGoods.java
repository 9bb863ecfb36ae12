/*
 * Holds the discounted membership packages as a list, each with an id, a name, a real price and a
 * price. Both prices are strings, so comparing them or computing a discount means parsing them
 * first, and blank or non-numeric text would fail at that step.
 */
package com.norrator.ebabydemo.entity.response.die.vip;

import java.util.List;

/**
 * discount/getDiscountGoods：会员优惠套餐
 */
public class DiscountPackageVipGoods {
    private String code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String real_price;
        private String price;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getReal_price() {
            return real_price;
        }

        public String getPrice() {
            return price;
        }
    }
}
