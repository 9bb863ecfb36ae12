/*
 * Maps the live list reply into an access token, a viewing window given as separate start and end
 * int fields, and three camera lists for class, public and kitchen areas. Gson fills every field.
 * The three area types carry the same kinds of data but are unrelated classes, so code that walks
 * all cameras has to loop over each list with its own type. Each list is null rather than empty
 * when its key is missing.
 */
package com.norrator.ebabydemo.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * video/getLiveList1：班级、公共区、厨房区的摄像头及观看时段
 */
public class LiveUrlResponseEntitty {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** 摄像头云平台的 accessToken */
        private String token;
        /**
         * A primitive boolean, so a missing key reads as false.
         */
        private boolean exists_card_img;
        /** 1 表示按作息时段限制观看 */
        private int is_forbidden;
        /**
         * The six window fields are plain ints that default to 0 when absent. Nothing here
         * combines them or checks that the end comes after the start, so that is left to the
         * caller. Whether the window applies at all depends on is_forbidden.
         */
        private int start_H;
        private int start_i;
        private int start_s;
        private int end_H;
        private int end_i;
        private int end_s;
        private List<ClassAreaBean> class_area;
        private List<PublicAreaBean> public_area;
        private List<KitchenAreaBean> kitchen_area;

        public String getToken() {
            return token;
        }

        public boolean isExists_card_img() {
            return exists_card_img;
        }

        public int getIs_forbidden() {
            return is_forbidden;
        }

        public int getStart_H() {
            return start_H;
        }

        public int getStart_i() {
            return start_i;
        }

        public int getStart_s() {
            return start_s;
        }

        public int getEnd_H() {
            return end_H;
        }

        public int getEnd_i() {
            return end_i;
        }

        public int getEnd_s() {
            return end_s;
        }

        public List<ClassAreaBean> getClass_area() {
            return class_area;
        }

        public List<PublicAreaBean> getPublic_area() {
            return public_area;
        }

        public List<KitchenAreaBean> getKitchen_area() {
            return kitchen_area;
        }

        /**
         * Read-only: only Gson sets these fields, and no setters exist. online is an int flag that
         * reads 0 when missing.
         */
        public static class ClassAreaBean {
            private String area_name;
            private String serial_img;
            private String school_id;
            private String serial;
            private int cameraNo;
            private int online;

            public String getArea_name() {
                return area_name;
            }

            public String getSerial_img() {
                return serial_img;
            }

            public String getSchool_id() {
                return school_id;
            }

            public String getSerial() {
                return serial;
            }

            public int getCameraNo() {
                return cameraNo;
            }

            public int getOnline() {
                return online;
            }
        }

        /**
         * The only area type that implements Serializable and has setters, so an instance can be
         * built or changed by hand as well as by Gson. The explicit no-arg constructor leaves
         * every field at its default until Gson or a setter fills it.
         */
        public static class PublicAreaBean implements Serializable {
            private String serial;
            private String area_name;
            private String serial_img;
            private String school_id;
            private int cameraNo;
            /** 1 在线 */
            private int online;

            public PublicAreaBean() {
            }

            public String getSerial() {
                return serial;
            }

            public void setSerial(String serial) {
                this.serial = serial;
            }

            public String getArea_name() {
                return area_name;
            }

            public void setArea_name(String area_name) {
                this.area_name = area_name;
            }

            public String getSerial_img() {
                return serial_img;
            }

            public void setSerial_img(String serial_img) {
                this.serial_img = serial_img;
            }

            public void setSchool_id(String school_id) {
                this.school_id = school_id;
            }

            public int getCameraNo() {
                return cameraNo;
            }

            public void setCameraNo(int cameraNo) {
                this.cameraNo = cameraNo;
            }

            public int getOnline() {
                return online;
            }

            public void setOnline(int online) {
                this.online = online;
            }
        }

        /**
         * Same fields as ClassAreaBean in a different order. Field order does not matter to Gson,
         * which matches by name.
         */
        public static class KitchenAreaBean {
            private String serial;
            private String area_name;
            private String school_id;
            private String serial_img;
            private int online;
            private int cameraNo;

            public String getSerial() {
                return serial;
            }

            public String getArea_name() {
                return area_name;
            }

            public String getSchool_id() {
                return school_id;
            }

            public String getSerial_img() {
                return serial_img;
            }

            public int getOnline() {
                return online;
            }

            public int getCameraNo() {
                return cameraNo;
            }
        }
    }
}
