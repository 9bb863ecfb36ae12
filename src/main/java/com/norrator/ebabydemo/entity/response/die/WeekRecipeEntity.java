/*
 * Holds a week's cookbook: its name, content, the dietitian id and a list of days. Each day is
 * split into morning, noon and night lists of dishes, each dish given by a menu id and a cover.
 * The three meal classes have the same two fields but are separate, unrelated types, so code that
 * handles all meals must treat each list by its own type or copy the fields out.
 */
package com.norrator.ebabydemo.entity.response.die;

import java.util.List;

/**
 * 一周食谱（dietitian/getCookbookDetails）
 */
public class WeekRecipeEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * One entry per day; the day label is a string, and the list keeps the order the response
         * gives.
         */
        private List<WeekBean> week;
        private String name;
        private String content;
        private String dietitian_id;

        public List<WeekBean> getWeek() {
            return week;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getDietitian_id() {
            return dietitian_id;
        }

        /**
         * A meal list missing from the response stays null rather than empty, so code looping over
         * it needs a null check.
         */
        public static class WeekBean {
            private String day;
            private List<MorningBean> morning;
            private List<NoonBean> noon;
            private List<NightBean> night;

            public String getDay() {
                return day;
            }

            public List<MorningBean> getMorning() {
                return morning;
            }

            public List<NoonBean> getNoon() {
                return noon;
            }

            public List<NightBean> getNight() {
                return night;
            }

            /**
             * Has the same shape as NoonBean and NightBean; a field change in one meal class has
             * to be repeated in the other two so they parse alike.
             */
            public static class MorningBean {
                private String menu_id;
                private String menu_cover;

                public String getMenu_id() {
                    return menu_id;
                }

                public String getMenu_cover() {
                    return menu_cover;
                }
            }

            public static class NoonBean {
                private String menu_id;
                private String menu_cover;

                public String getMenu_id() {
                    return menu_id;
                }

                public String getMenu_cover() {
                    return menu_cover;
                }
            }

            public static class NightBean {
                private String menu_id;
                private String menu_cover;

                public String getMenu_id() {
                    return menu_id;
                }

                public String getMenu_cover() {
                    return menu_cover;
                }
            }
        }
    }
}
