/*
 * Mutable contact record with an extra grouping key. Each field is set on its own and the class
 * derives nothing itself, so sortLetters stays null until a caller computes and sets it.
 */
package com.norrator.ebabydemo.entity;

import java.io.Serializable;

/**
 * 按首字母排序的联系人
 */
public class SortModel implements Serializable {
    private String name;
    private String head_portrait;
    private String id;
    /**
     * type is an int and defaults to 0 when it is never set.
     */
    private int type;
    private String phone;
    /**
     * Never derived from name here, so sorting code must handle a null key as a case of its own.
     */
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

}
