/*
 * Holds the data for the report purchase in one response: the user's membership state and the
 * single goods item on sale. Member repeats the fields of the membership info classes. Goods has
 * an id, a name and a real price, but no price field, unlike the package lists.
 */
package com.norrator.ebabydemo.entity.response.die.vip;

/**
 * 报告会员与商品（evaluation/getReportGoods）
 */
public class ReportGoods {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * member and goods can each be null when the response leaves them out, so each must be
         * checked separately.
         */
        private Member member;
        private Goods goods;

        public Member getMember() {
            return member;
        }

        public Goods getGoods() {
            return goods;
        }

        public static class Member {
            private int is_member;
            private String head_portrait;
            private String parent_name;
            private String start_time;
            private String end_time;

            public int getIs_member() {
                return is_member;
            }

            public String getHead_portrait() {
                return head_portrait;
            }

            public String getParent_name() {
                return parent_name;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }
        }

        public static class Goods {
            private String id;
            private String name;
            /**
             * The only price in Goods, kept as a string and not parsed here.
             */
            private String real_price;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getReal_price() {
                return real_price;
            }
        }
    }
}
