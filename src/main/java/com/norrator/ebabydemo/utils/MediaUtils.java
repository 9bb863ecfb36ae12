/*
 * Makes uniquely named image and video File paths under a public Pictures folder and extracts
 * video thumbnails in an AsyncTask. The task reads one frame from a local or http video, writes it
 * as a JPEG to a new path from createMediaFile, and hands the file back on the main thread through
 * ThumbnailCallback, with the ImageView and position it was started with. createMediaFile records
 * each path it returns in lastCreatedFile, so the thumbnail task overwrites that value too.
 */
package com.norrator.ebabydemo.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaUtils {


    public static File lastCreatedFile;

    /**
     * Atomic, so calls made at once from the main thread and the task still get different numbers.
     */
    private static final AtomicInteger sFileSeq = new AtomicInteger();

    public static File createMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "image");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
                + "_" + sFileSeq.getAndIncrement();
        // The sequence suffix keeps names distinct within one second: two calls in the same second
        // give suffixes n and n+1.
        File mediaFile;
        // Only 1 (JPEG image) and 2 (MP4 video) are accepted; any other type returns null. The
        // File is only a path; nothing is created on disk here.
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        lastCreatedFile = mediaFile;
        return mediaFile;
    }

    public interface ThumbnailCallback {
        void onThumbnailReady(ImageView imageView, int i, File file);
    }

    public static class ThumbnailTask extends AsyncTask<String, Void, File> {

        private ThumbnailCallback callback;
        private ImageView imageView;
        private int position;

        public ThumbnailTask(ThumbnailCallback callback, ImageView imageView, int i) {
            this.callback = callback;
            this.imageView = imageView;
            this.position = i;
        }

        @Override
        protected File doInBackground(String... strings) {
            MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
            String url = strings[0];
            if (url.startsWith("http")) {
                try {
                    // The empty header map selects the network-source overload; failures from
                    // either setDataSource call are ignored.
                    mRetriever.setDataSource(url, (Map<String, String>) new HashMap());
                } catch (Exception e) {
                }
            } else {
                try {
                    mRetriever.setDataSource(url);
                } catch (Exception e) {
                }
            }
            // With no time given, the retriever picks a representative frame.
            Bitmap mBitmap = mRetriever.getFrameAtTime();
            // A null return from createMediaFile ends the task with a null result.
            File file = MediaUtils.createMediaFile(1);
            if (file == null) {
                try {
                    mRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
            // 将图片存入文件
            if (file.exists()) {
                file.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // JPEG at quality 90; if mBitmap is null the exception is swallowed here and
                    // the empty file is still returned.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (Exception e) {
                }
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // Runs on the main thread; a missing callback or a null result (no file could be
            // made) silently drops it, as the callback reads the file.
            if (callback != null && file != null) {
                callback.onThumbnailReady(imageView, position, file);
            }
        }
    }

    /**
     * Returns at once; the frame is fetched off the main thread and the callback fires later with
     * the same imageView and i, which lets a list caller match the result to its row.
     */
    public static void loadVideoThumbnail(ImageView imageView, int i, String url, ThumbnailCallback callback) {
        ThumbnailTask task = new ThumbnailTask(callback, imageView, i);
        task.execute(url);
    }
}
