/*
 * Wraps the mood list. Because points are five minutes apart, index 3 lies fifteen minutes before
 * index 0.
 */
package com.norrator.ebabydemo.entity.response;

import java.util.List;

/**
 * 宝宝心情（taste/getMoodInfo）：每5分钟一个点，第一个为最近
 */
public class MoodListEntity {
    private List<MoodItemBean> data;

    public List<MoodItemBean> getData() {
        return data;
    }
}
