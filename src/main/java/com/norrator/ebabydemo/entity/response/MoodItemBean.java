/*
 * Holds one status int per point; a missing key reads as 0.
 */
package com.norrator.ebabydemo.entity.response;

/**
 * 心情曲线上的一个点
 */
public class MoodItemBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
