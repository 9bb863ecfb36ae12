/*
 * Immutable pair of an int image id and a display name, both set once in the constructor.
 */
package com.norrator.ebabydemo.entity;


/**
 * 可选的称呼：头像图（drawable）与名称
 */
public class PeopleEntity {
    private int head;
    private String name;

    public PeopleEntity(int head, String name) {
        this.head = head;
        this.name = name;
    }

    public int getHead() {
        return head;
    }

    public String getName() {
        return name;
    }

}
