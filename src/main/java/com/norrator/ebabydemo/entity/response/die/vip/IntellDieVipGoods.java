/*
 * Holds the smart-dietitian membership packages as a list of id, name, real price and price
 * strings. The list stays null if the response has no data, so callers should check it before
 * showing the packages.
 */
package com.norrator.ebabydemo.entity.response.die.vip;

import java.util.List;

/**
 * 智慧营养师会员套餐（dietitian/getDietitianGoods）
 */
public class IntellDieVipGoods {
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
