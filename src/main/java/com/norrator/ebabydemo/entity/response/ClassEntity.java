/*
 * Sectioned-list row wrapping either a header label or one ContactEntity.DataBean.
 */
package com.norrator.ebabydemo.entity.response;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.Serializable;

/**
 * 通讯录分组列表的一行：组头（header）或一个联系人（t）
 */
public class ClassEntity extends SectionEntity<ContactEntity.DataBean> implements Serializable {

    /**
     * Content row. The row is Serializable, and the contact it wraps is Serializable too, so a
     * list of rows can be serialized.
     */
    public ClassEntity(ContactEntity.DataBean contact) {
        super(contact);
    }

    public ClassEntity(boolean isHeader, String header, boolean unused) {
        super(isHeader, header);
    }
}
