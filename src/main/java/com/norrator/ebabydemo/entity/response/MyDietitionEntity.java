/*
 * Maps the dietitian list. The JSON nests the array one level down as data.data, which is why a
 * DataBeanX wrapper surrounds the list of DataBean. Each entry holds an id, a name, a head image
 * and a list of honor strings. Any list is null, not empty, when its key is missing.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * 营养师列表（dietitian/getDietitianList）
 */
public class MyDietitionEntity {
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
            private String name;
            private String head_img;
            private List<String> honor;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getHead_img() {
                return head_img;
            }

            public List<String> getHonor() {
                return honor;
            }
        }
    }
}
