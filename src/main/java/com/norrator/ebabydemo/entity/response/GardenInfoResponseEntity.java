/*
 * Maps the garden introduction reply: a name, introduction text, one main image and four scene
 * images. The scene images arrive as four separate string fields rather than a list. Showing them
 * means calling each getter in turn and skipping any that returned null.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * garden/office：园所介绍与图片
 */
public class GardenInfoResponseEntity {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String introduction;
        private String mainImg;
        private String scene1;
        private String scene2;
        private String scene3;
        private String scene4;

        public String getName() {
            return name;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getMainImg() {
            return mainImg;
        }

        public String getScene1() {
            return scene1;
        }

        public String getScene2() {
            return scene2;
        }

        public String getScene3() {
            return scene3;
        }

        public String getScene4() {
            return scene4;
        }
    }
}
