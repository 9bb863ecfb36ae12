package com.norrator.ebabydemo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.norrator.ebabydemo.callback.StringListCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes a scaled-down JPEG copy of each picked image into the app's cache and hands the copies'
 * paths to the callback through the main thread's queue. The originals are never changed, so callers may delete
 * the copies.
 */
public class ImageCompressor {

    /**
     * 长边不超过的像素数
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Decoding and writing run on the calling thread; only the callback is posted. A null list
     * gives an empty result. Entries that cannot be read are skipped, so result can be shorter
     * than paths and its indexes may not match theirs.
     */
    public static void compressImages(Context context, ArrayList<String> paths, final StringListCallback callback) {
        File dir = new File(context.getApplicationContext().getCacheDir(), "compressed");
        final ArrayList<String> result = new ArrayList<>();
        if (paths != null) {
            dir.mkdirs();
            for (int i = 0; i < paths.size(); i++) {
                // The millisecond stamp plus the index keeps file names distinct within one call.
                String out = compress(paths.get(i), new File(dir, "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg"));
                if (out != null) {
                    result.add(out);
                }
            }
        }
        // Delivered after the caller's current work, as the callers expect an asynchronous result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStringsReceived(result);
                }
            }
        });
    }

    /**
     * Returns the copy's path, or null when the file cannot be read as an image.
     */
    private static String compress(String path, File target) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles the sample until the long side fits in MAX_SIDE. For 4000x3000: 4000/2 = 2000,
        // then 4000/4 = 1000, so the sample is 4 and the bitmap is about 1000x750. If the bounds
        // cannot be read, outWidth is -1, the loop never runs, and the full decode below returns
        // null.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            // JPEG quality is 80 on a 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // The bitmap is recycled in finally, so its pixels are freed whether the write
            // succeeded or not.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
