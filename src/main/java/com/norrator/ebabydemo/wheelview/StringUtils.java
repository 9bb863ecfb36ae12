/*
 * Tests a string for null or zero length; a string of spaces counts as not empty.
 */
package com.norrator.ebabydemo.wheelview;

public class StringUtils {

    /**
     * null 或空字符串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
