/*
 * Checks whether a string looks like an email address; null returns false.
 */
package com.norrator.ebabydemo.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidateUtils {
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
