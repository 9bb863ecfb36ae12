/*
 * Mutable bean for one family role entry, with a no-argument constructor and a getter and setter
 * for each field.
 */
package com.norrator.ebabydemo.entity;

/**
 * 家庭成员角色（添加成员时的角色列表项）
 */
public class FamilyEntity {
    /** 角色名称 */
    private String role;
    /** 该角色是否已被占用 */
    private boolean choose;
    /** 角色类型 1-7 */
    private int type;

    /**
     * The no-argument constructor lets fields be filled through setters.
     */
    public FamilyEntity() {
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
