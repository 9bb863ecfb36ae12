/*
 * Pairs a meal type string with an untyped meal object. Readers such as FoodTypeProvider cast the
 * object to the concrete meal class.
 */
package com.norrator.ebabydemo.entity;

/**
 * 周食谱列表的一行：type "1" 早餐、"2" 午餐、"3" 晚餐，object 为对应的 FoodInfo 餐食
 */
public class FoodType {
    private String type;
    /**
     * Typed as Object so one list can hold different meal classes, and callers must cast it.
     */
    private Object object;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
