/*
 * Section entity for grouped lesson lists. The boolean and String constructor makes a header row
 * from a label text, and the Lessons constructor makes a content row carrying one group.
 */
package com.norrator.ebabydemo.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 课程列表的分组：头部为标签，内容为该标签下的课程
 */
public class LessonListSection extends SectionEntity<Lessons> {

    public LessonListSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public LessonListSection(Lessons t) {
        super(t);
    }
}
