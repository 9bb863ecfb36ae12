/*
 * Writes error-level log lines whose tag names the calling class, method and line, only while
 * debugEnabled is true; the three public methods differ only in name, and each looks up the
 * caller's frame even when logging is off.
 */
package com.norrator.ebabydemo.utils;

import android.util.Log;

/**
 * 打印log信息<br>
 */
public class Logger {

    /**
     * 打印Debug日志
     */
    public static boolean debugEnabled = false;
    public static String tag = "EBABY_LOG";

    /**
     * 打印error日志
     */
    public static void logError(String msg) {
        String logTag = formatTag(getCallerElement());
        if (debugEnabled) {
            Log.e(logTag, msg);
        }
    }


    /**
     * 打印普通日志
     */
    public static void logMessage(String msg) {
        String logTag = formatTag(getCallerElement());
        if (debugEnabled) {
            Log.e(logTag, msg);
        }
    }

    /**
     * 打印debug信息
     */
    public static void logDetail(String msg) {
        String logTag = formatTag(getCallerElement());
        if (debugEnabled) {
            Log.e(logTag, msg);
        }
    }


    /**
     * 得到上方法的调用信息
     */
    private static StackTraceElement getCallerElement() {
        // Index 4 skips the VM stack call, Thread.getStackTrace, this method and the public log
        // method, leaving their caller; calling through any extra wrapper shifts it.
        return Thread.currentThread().getStackTrace()[4];
    }

    /**
     * 生成日志TAG
     */
    private static String formatTag(StackTraceElement element) {
        String className = element.getClassName();
        String methodName = element.getMethodName();
        int lineNumber = element.getLineNumber();
        className = className.substring(className.lastIndexOf(".") + 1);

        String logHeader = String.format("%s.%s(L:%d)", className, methodName, lineNumber);
        return tag + ":" + logHeader;
    }
}
