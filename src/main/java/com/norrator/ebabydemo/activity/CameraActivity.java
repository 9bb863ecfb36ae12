/*
 * Launches the system camera for a photo, a video, or a chooser that offers both, and returns the
 * saved file's path to the caller. onCreate picks an output file for each allowed kind and wraps
 * it in a capture intent whose EXTRA_OUTPUT points at that file. It then starts the capture,
 * keeping both paths in fields that survive recreation. onActivityResult checks which file
 * actually received data, video first, and finishes with the matching extras.
 */
package com.norrator.ebabydemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.norrator.ebabydemo.utils.MediaUtils;

import java.io.File;

/**
 * Takes a photo or records a video with the system camera. Extra "hairTYpe" (int): 1 photo or
 * video, 2 photo only, 3 video only; anything else means photo. Result: "hairTYpe" is "camera"
 * with the photo path in "camera", or "video" with the video path in "video".
 */
public class CameraActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;
    private static final String STATE_PHOTO = "photoPath";
    private static final String STATE_VIDEO = "videoPath";

    private String photoPath;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(STATE_PHOTO);
            videoPath = savedInstanceState.getString(STATE_VIDEO);
            // A restored instance must not launch the camera again, because the capture started
            // earlier is still pending. Its result arrives here with the restored paths.
            return;
        }
        // A missing extra defaults to 2, so only a photo is taken. For example, 1 builds both
        // intents, 3 only the video one, and 5 only the photo one.
        int type = getIntent().getIntExtra("hairTYpe", 2);
        Intent photoIntent = null;
        Intent videoIntent = null;
        if (type != 3) {
            File photo = outputFile(1);
            photoPath = photo.getAbsolutePath();
            photoIntent = captureIntent(MediaStore.ACTION_IMAGE_CAPTURE, photo);
        }
        if (type == 1 || type == 3) {
            File video = outputFile(2);
            videoPath = video.getAbsolutePath();
            videoIntent = captureIntent(MediaStore.ACTION_VIDEO_CAPTURE, video);
        }
        Intent start;
        if (photoIntent != null && videoIntent != null) {
            // 拍照或录像，由用户选择
            start = Intent.createChooser(photoIntent, null);
            // The photo intent is the chooser's main target and the video intent is added as an
            // extra choice, so apps for both are offered.
            start.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{videoIntent});
        } else {
            start = photoIntent != null ? photoIntent : videoIntent;
        }
        try {
            startActivityForResult(start, REQUEST_CAPTURE);
        } catch (RuntimeException e) {
            // 没有相机应用
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO, photoPath);
        outState.putString(STATE_VIDEO, videoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        Intent result = new Intent();
        // Both paths are set when the chooser was shown, so the file holding data decides the
        // result. If the user picked photo, the video file has no content and the photo branch
        // runs.
        if (resultCode == RESULT_OK && hasContent(videoPath)) {
            result.putExtra("hairTYpe", "video");
            result.putExtra("video", videoPath);
            setResult(RESULT_OK, result);
        } else if (resultCode == RESULT_OK && hasContent(photoPath)) {
            result.putExtra("hairTYpe", "camera");
            result.putExtra("camera", photoPath);
            setResult(RESULT_OK, result);
        } else {
            // Also reached on RESULT_OK when neither output file holds any data.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * type 1 gives a .jpg, type 2 an .mp4; in the app's own pictures folder when the shared one
     * cannot be used.
     */
    private File outputFile(int type) {
        // When MediaUtils returns null, the file goes in the app's external files root, or
        // internal storage when that is unavailable. For example, type 1 gives IMG_<millis>.jpg
        // and any other type gives VID_<millis>.mp4.
        File file = MediaUtils.createMediaFile(type);
        if (file == null) {
            File dir = getExternalFilesDir(null);
            if (dir == null) {
                dir = getFilesDir();
            }
            file = new File(dir, (type == 1 ? "IMG_" : "VID_") + System.currentTimeMillis() + (type == 1 ? ".jpg" : ".mp4"));
        }
        return file;
    }

    private Intent captureIntent(String action, File output) {
        Intent intent = new Intent(action);
        Uri uri;
        try {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths; a plain file Uri is used then.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", output);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(output);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the capturing app write to, and read, the Uri it receives.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static boolean hasContent(String path) {
        // A missing file reports length 0, so an absent output and an empty output both count as
        // nothing captured.
        return path != null && new File(path).length() > 0;
    }
}
