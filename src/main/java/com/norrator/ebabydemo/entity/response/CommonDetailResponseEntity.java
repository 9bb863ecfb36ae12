/*
 * Holds a flat list of notice entries. Each records who acted by name and avatar, any text, an int
 * time and a nested DynamicBean with the content of the post it refers to.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * 动态的评论和点赞消息
 */
public class CommonDetailResponseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String fabulous_id;
        private String user_name;
        private String head_portrait;
        private String content;
        /**
         * An int time; widen it to long before multiplying by 1000 to avoid int overflow.
         */
        private int create_time;
        /**
         * Null when the reply omits the nested object, so getDynamic().getContent() needs a null
         * check first.
         */
        private DynamicBean dynamic;

        public String getFabulous_id() {
            return fabulous_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public String getContent() {
            return content;
        }

        public int getCreate_time() {
            return create_time;
        }

        public DynamicBean getDynamic() {
            return dynamic;
        }

        public static class DynamicBean {
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
