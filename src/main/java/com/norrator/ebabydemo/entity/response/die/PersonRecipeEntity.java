/*
 * Holds a dietitian's recipe list in two levels: the data object wraps a data list, so items are
 * reached with getData().getData(). Each item has an id, a name and a cover.
 */
package com.norrator.ebabydemo.entity.response.die;

import java.util.List;

/**
 * 营养师的食谱列表（dietitian/getCookbookList）
 */
public class PersonRecipeEntity {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String id;
            private String cookbook_name;
            private String cookbook_cover;

            public String getId() {
                return id;
            }

            public String getCookbook_name() {
                return cookbook_name;
            }

            public String getCookbook_cover() {
                return cookbook_cover;
            }
        }
    }
}
