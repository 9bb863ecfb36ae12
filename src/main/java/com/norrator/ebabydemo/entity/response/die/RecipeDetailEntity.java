/*
 * Holds one dish's details: name, result text, cover, method text, a list of ingredients with name
 * and quantity, and a list of nutrient components with numeric values. All of these come in one
 * object, so a single getData() call returns everything about the dish.
 */
package com.norrator.ebabydemo.entity.response.die;

import java.util.List;

/**
 * 菜谱详情（dietitian/getMenuDetails）
 */
public class RecipeDetailEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String menu_name;
        private String menu_result;
        private String menu_cover;
        private String menu_method;
        private List<MaterialBean> material;
        private List<FormBean> form;

        public String getMenu_name() {
            return menu_name;
        }

        public String getMenu_result() {
            return menu_result;
        }

        public String getMenu_cover() {
            return menu_cover;
        }

        public String getMenu_method() {
            return menu_method;
        }

        public List<MaterialBean> getMaterial() {
            return material;
        }

        public List<FormBean> getForm() {
            return form;
        }

        public static class MaterialBean {
            private String material_name;
            /**
             * The quantity is a string and is not parsed here, so units or free text pass through
             * unchanged.
             */
            private String material_number;

            public String getMaterial_name() {
                return material_name;
            }

            public String getMaterial_number() {
                return material_number;
            }
        }

        public static class FormBean {
            private String component;
            /**
             * A double, so fractional amounts keep their precision; summing values for display can
             * show float rounding, as 0.1 + 0.2 gives 0.30000000000000004.
             */
            private double value;

            public String getComponent() {
                return component;
            }

            public double getValue() {
                return value;
            }
        }
    }
}
