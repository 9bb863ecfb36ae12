/*
 * Writes a Bitmap to a file path as PNG and reports whether it worked.
 */
package com.norrator.ebabydemo.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

    /**
     * 保存为 PNG 文件，成功返回 true
     */
    public static boolean saveBitmapToGallery(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        // try-with-resources closes the stream on every path. Any IOException, including failing
        // to open the path, is turned into false. PNG is lossless, so the quality value 100 has no
        // effect.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
