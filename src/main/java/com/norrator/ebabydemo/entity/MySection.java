/*
 * Row type for a sectioned list: either a header row built with the three-argument constructor or
 * a content row wrapping one Video.
 */
package com.norrator.ebabydemo.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 相册详情的分组：头部为日期，内容为当天的照片
 */
public class MySection extends SectionEntity<Video> {
    /** 是否显示"更多"（未使用） */
    private boolean isMore;

    public MySection(boolean isHeader, String header, boolean isMore) {
        super(isHeader, header);
        this.isMore = isMore;
    }

    /**
     * Content row; the library constructor marks it as not a header.
     */
    public MySection(Video t) {
        super(t);
    }
}
