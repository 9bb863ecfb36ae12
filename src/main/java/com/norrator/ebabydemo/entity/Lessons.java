/*
 * Holds the lessons that share one label as a single content item for LessonListSection.
 */
package com.norrator.ebabydemo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 同一标签下的课程
 */
public class Lessons implements Serializable {
    private List<LessonsBean.DataBean> lessonsInfos;

    /**
     * The list is stored as given, not copied.
     */
    public Lessons(List<LessonsBean.DataBean> lessonsInfos) {
        this.lessonsInfos = lessonsInfos;
    }

    public List<LessonsBean.DataBean> getLessonsInfos() {
        return lessonsInfos;
    }
}
