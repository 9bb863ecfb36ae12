/*
 * Holds one post together with the users who liked it. data is a single DataBean rather than a
 * list. Its content uses the VideoInfo and ImageInfo classes from MyDynamicResponse, so code that
 * handles media works on either reply. Every class is Serializable, so the post, its content and
 * its likers can be serialized as one object graph.
 */
package com.norrator.ebabydemo.entity.response;

import com.norrator.ebabydemo.entity.MyDynamicResponse;
import java.io.Serializable;
import java.util.List;

/**
 * 动态详情（dynamic/detail）；字段与 MyDynamicResponse 的一条动态同名，可互相转换
 */
public class DynamicDetailResponseEntity implements Serializable {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Unlike the list item in MyDynamicResponse, this has no dynamic_type field. A feed item built
     * from a detail therefore keeps dynamic_type at its default of 0.
     */
    public static class DataBean implements Serializable {
        private String dynamic_id;
        private String dynamic_create_id;
        private String head_portrait;
        private String user_name;
        private int is_member;
        private int dynamic_time;
        /**
         * is_fabulous and is_member are int flags that default to 0 when absent.
         */
        private int is_fabulous;
        /**
         * A count from the server; the class does not tie it to the size of the fabulous list.
         */
        private int dynamic_fabulous_number;
        private int dynamic_comment_number;
        /**
         * Null when the reply has no content object, so check it before reading text, video or
         * images.
         */
        private DynamicContentBean dynamic_content;
        /**
         * Null when absent; an empty list means no likers were returned.
         */
        private List<FabulousBean> fabulous;

        public String getDynamic_id() {
            return dynamic_id;
        }

        public String getDynamic_create_id() {
            return dynamic_create_id;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public String getUser_name() {
            return user_name;
        }

        public int getIs_member() {
            return is_member;
        }

        public int getDynamic_time() {
            return dynamic_time;
        }

        public int getIs_fabulous() {
            return is_fabulous;
        }

        public int getDynamic_fabulous_number() {
            return dynamic_fabulous_number;
        }

        public int getDynamic_comment_number() {
            return dynamic_comment_number;
        }

        public DynamicContentBean getDynamic_content() {
            return dynamic_content;
        }

        public List<FabulousBean> getFabulous() {
            return fabulous;
        }

        /**
         * A different type from MyDynamicResponse's content bean, even though it has the same
         * three fields. Moving content between the two means copying text, video and img one by
         * one.
         */
        public static class DynamicContentBean implements Serializable {
            private String text;
            private MyDynamicResponse.VideoInfo video;
            private List<MyDynamicResponse.ImageInfo> img;

            public String getText() {
                return text;
            }

            public MyDynamicResponse.VideoInfo getVideo() {
                return video;
            }

            public List<MyDynamicResponse.ImageInfo> getImg() {
                return img;
            }

        }

        /** 点赞的人 */
        public static class FabulousBean implements Serializable {
            private String create_id;
            /**
             * type and is_member are ints that default to 0 when absent; their codes are not
             * defined here.
             */
            private int type;
            private String head_portrait;
            private String user_name;
            private int is_member;

            public String getCreate_id() {
                return create_id;
            }

            public int getType() {
                return type;
            }

            public String getHead_portrait() {
                return head_portrait;
            }

            public String getUser_name() {
                return user_name;
            }

            public int getIs_member() {
                return is_member;
            }

        }
    }
}
