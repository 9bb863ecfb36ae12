/*
 * Holds a list of purchase options directly at the top-level data key. Each option has an id, a
 * name, two prices as strings and an int year.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * vip/get：直播会员的价格列表
 */
public class CommodityPricesResponseEntity {
    private String code;
    private String msg;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        /**
         * The prices are strings, so comparing or summing them needs parsing. new
         * BigDecimal("9.90"), for example, keeps the value exact.
         */
        private String real_price;
        private String price;
        /**
         * year defaults to 0 when absent.
         */
        private int year;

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

        public int getYear() {
            return year;
        }
    }
}
