/*
 * Holds the mood membership packages as a list with id, name, real price and price. The prices
 * arrive as strings, and the class does no parsing, sorting or validation, so the list keeps the
 * response's order.
 */
package com.norrator.ebabydemo.entity.response.die.vip;

import java.util.List;

/**
 * 心情会员套餐（taste/getTasteGoods）
 */
public class MoodVipGoods {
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
