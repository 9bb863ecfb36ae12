/*
 * Measures and clears the app's cache. The internal cache directory is always included, and the
 * external cache directory only while external storage is mounted. Sizes are summed recursively in
 * bytes, and getFormatSize turns the total into KB, MB or GB text with two decimals.
 */
package com.norrator.ebabydemo.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小的计算与清除（内部缓存目录与外部缓存目录）
 */
public class CacheUtils {

    /**
     * 缓存总大小，如 "0.0KB"、"1.25MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir may return null; getFolderSize treats null as size 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清除全部缓存
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes everything inside dir but keeps dir itself. Subdirectories are emptied first because
     * File.delete cannot remove a directory that still has contents.
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // listFiles gives null on an I/O error, and that case is skipped.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                }
                // The result of delete is not checked, so files that cannot be removed stay and
                // are counted again by getTotalCacheSize.
                child.delete();
            }
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A plain file adds its own length. A directory adds the sizes of its children,
        // recursively.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Example: 1,310,720 bytes is 1280 KB, which is 1.25 MB, so the result is "1.25MB". Anything
     * under 1024 bytes, including 0, gives "0.0KB".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0.0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // BigDecimal(double) keeps the exact binary value, and setScale rounds it half-up to
            // two places.
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
