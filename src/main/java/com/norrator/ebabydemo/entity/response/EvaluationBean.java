/*
 * Holds the Gson-parsed evaluation reply: a data object with a today block of thirteen slots keyed
 * "0" to "60" and a yesterday block of twelve values keyed "7" to "18". Gson fills every field by
 * reflection from the JSON. It matches the digit keys through SerializedName, because a Java field
 * name cannot start with a digit. Nothing here is set or computed afterwards, so each getter
 * returns null when its key was absent.
 */
package com.norrator.ebabydemo.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * 宝宝评测（evaluation/EvaluationInfo）：today 每5分钟一个点，yesterday 7..18 点
 */
public class EvaluationBean {
    /**
     * Null when the reply has no data object, so callers must check it before calling getToday or
     * getYesterday.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private Today today;
        private Yesterday yesterday;

        public Today getToday() {
            return today;
        }

        public Yesterday getYesterday() {
            return yesterday;
        }

        /**
         * Each JSON key "0" to "60" maps to one field. Gson ignores a key outside that set, such
         * as "65", and a missing key leaves its field null. For example, {"5":{"number":"3"}}
         * makes get_$5().getNumber() return "3".
         */
        public static class Today {
            @SerializedName("0")
            private Slot _$0;
            @SerializedName("5")
            private Slot _$5;
            @SerializedName("10")
            private Slot _$10;
            @SerializedName("15")
            private Slot _$15;
            @SerializedName("20")
            private Slot _$20;
            @SerializedName("25")
            private Slot _$25;
            @SerializedName("30")
            private Slot _$30;
            @SerializedName("35")
            private Slot _$35;
            @SerializedName("40")
            private Slot _$40;
            @SerializedName("45")
            private Slot _$45;
            @SerializedName("50")
            private Slot _$50;
            @SerializedName("55")
            private Slot _$55;
            @SerializedName("60")
            private Slot _$60;

            public Slot get_$0() {
                return _$0;
            }

            public Slot get_$5() {
                return _$5;
            }

            public Slot get_$10() {
                return _$10;
            }

            public Slot get_$15() {
                return _$15;
            }

            public Slot get_$20() {
                return _$20;
            }

            public Slot get_$25() {
                return _$25;
            }

            public Slot get_$30() {
                return _$30;
            }

            public Slot get_$35() {
                return _$35;
            }

            public Slot get_$40() {
                return _$40;
            }

            public Slot get_$45() {
                return _$45;
            }

            public Slot get_$50() {
                return _$50;
            }

            public Slot get_$55() {
                return _$55;
            }

            public Slot get_$60() {
                return _$60;
            }

            /**
             * Wraps one reading. number stays a String, so callers parse it themselves and must
             * handle null or non-numeric text.
             */
            public static class Slot {
                private String number;

                public String getNumber() {
                    return number;
                }
            }
        }

        /**
         * Unlike Today, each key maps straight to a String rather than a Slot object, so JSON
         * {"9":"4"} gives get_$9() the value "4". The key "10" here is a separate field from the
         * "10" in Today.
         */
        public static class Yesterday {
            @SerializedName("7")
            private String _$7;
            @SerializedName("8")
            private String _$8;
            @SerializedName("9")
            private String _$9;
            @SerializedName("10")
            private String _$10;
            @SerializedName("11")
            private String _$11;
            @SerializedName("12")
            private String _$12;
            @SerializedName("13")
            private String _$13;
            @SerializedName("14")
            private String _$14;
            @SerializedName("15")
            private String _$15;
            @SerializedName("16")
            private String _$16;
            @SerializedName("17")
            private String _$17;
            @SerializedName("18")
            private String _$18;

            public String get_$7() {
                return _$7;
            }

            public String get_$8() {
                return _$8;
            }

            public String get_$9() {
                return _$9;
            }

            public String get_$10() {
                return _$10;
            }

            public String get_$11() {
                return _$11;
            }

            public String get_$12() {
                return _$12;
            }

            public String get_$13() {
                return _$13;
            }

            public String get_$14() {
                return _$14;
            }

            public String get_$15() {
                return _$15;
            }

            public String get_$16() {
                return _$16;
            }

            public String get_$17() {
                return _$17;
            }

            public String get_$18() {
                return _$18;
            }
        }
    }
}
