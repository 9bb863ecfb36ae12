/*
 * Models a list of posts. The reply's data object wraps a second data list, so each post is
 * reached through getData().getData(). Each post carries its author, counters, int flags and a
 * DynamicContentBean whose text, video and image list may each be present or absent. VideoInfo and
 * ImageInfo are top-level nested classes that DynamicDetailResponseEntity also uses. Every class
 * is Serializable, so a post with its content, video and images can be serialized as one object
 * graph.
 */
package com.norrator.ebabydemo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 动态列表（getDynamic、dynamic/index、dynamic/homepage）
 */
public class MyDynamicResponse implements Serializable {
    private String code;
    private String msg;
    private DataBeanX data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * This is an extra wrapper level: the post list sits one level below the reply's own data
     * field.
     */
    public static class DataBeanX implements Serializable {
        /**
         * Stays null when the reply omits the list, so check it before iterating.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /** 一条动态 */
        public static class DataBean implements Serializable {
            private String dynamic_id;
            private String dynamic_create_id;
            private int dynamic_type;
            private String head_portrait;
            private String user_name;
            private int dynamic_time;
            /**
             * The counters default to 0 when their key is absent, which looks the same as a real
             * zero.
             */
            private int dynamic_fabulous_number;
            private int dynamic_comment_number;
            /**
             * is_fabulous and is_member are stored as int flags rather than booleans, and a
             * missing key leaves them at 0.
             */
            private int is_fabulous;
            private int is_member;
            /**
             * Null when the reply has no content object, so check it before reading text, video or
             * images.
             */
            private DynamicContentBean dynamic_content;

            public String getDynamic_id() {
                return dynamic_id;
            }

            public String getDynamic_create_id() {
                return dynamic_create_id;
            }

            public int getDynamic_type() {
                return dynamic_type;
            }

            public String getHead_portrait() {
                return head_portrait;
            }

            public String getUser_name() {
                return user_name;
            }

            public int getDynamic_time() {
                return dynamic_time;
            }

            public int getDynamic_fabulous_number() {
                return dynamic_fabulous_number;
            }

            public int getDynamic_comment_number() {
                return dynamic_comment_number;
            }

            public int getIs_fabulous() {
                return is_fabulous;
            }

            public int getIs_member() {
                return is_member;
            }

            public DynamicContentBean getDynamic_content() {
                return dynamic_content;
            }

            /** 动态内容：文字、视频或图片集 */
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
        }
    }

    /** 视频：地址与封面 */
    public static class VideoInfo implements Serializable {
        /**
         * The cover is a full ImageInfo, so it carries its own width and height next to its URL.
         */
        private String videoUrl;
        private ImageInfo videoImg;

        public String getVideoUrl() {
            return videoUrl;
        }

        public ImageInfo getVideoImg() {
            return videoImg;
        }

    }

    /** 一张图片：地址与宽高 */
    public static class ImageInfo implements Serializable {
        private String imgUrl;
        /**
         * width and height default to 0 when the reply omits them. A ratio must guard against a
         * zero height and be computed in float or double, because int division gives 640 / 480 =
         * 1.
         */
        private int width;
        private int height;

        public String getImgUrl() {
            return imgUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

    }
}
