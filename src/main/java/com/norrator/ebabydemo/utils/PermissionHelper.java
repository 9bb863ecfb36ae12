/*
 * Checks and requests three groups of runtime permissions through PermissionUtils from a single
 * shared instance. Each request method reports success by calling the listener's onIndexChanged
 * with the same code used as its request code and annotation value: 2 for media, 4 for storage, 5
 * for calling. The activity and listener are static and replaced on every getInstance call, so
 * results go to whichever caller asked last.
 */
package com.norrator.ebabydemo.utils;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.callback.IndexListener;
import com.norrator.teacher.AfterPermissionGranted;
import com.norrator.teacher.AppSettingsDialog;
import com.norrator.teacher.PermissionUtils;

import java.util.List;

public class PermissionHelper implements PermissionUtils.PermissionListener, PermissionUtils.PermissionResultCallback {

    private static PermissionHelper instance = null;
    private static IndexListener callback;
    private static Activity activity;
    private static final String[] callPhonePermissions = {Manifest.permission.CALL_PHONE};
    /**
     * All three must be granted for the media check to pass.
     */
    private static final String[] mediaPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] usagePermissions = {Manifest.permission.PACKAGE_USAGE_STATS};

    public static PermissionHelper getInstance(Activity act, IndexListener listener) {
        activity = act;
        callback = listener;
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    @AfterPermissionGranted(2)
    public void requestMediaPermissions() {
        // When all are already held the listener is called at once; otherwise only the system
        // request is made and nothing is reported here.
        if (hasMediaPermissions()) {
            callback.onIndexChanged(2);
        } else {
            PermissionUtils.requestPermissions(activity, activity.getString(R.string.rationale_multimedia),
                    2, mediaPermissions);
        }
    }

    private boolean hasMediaPermissions() {
        return PermissionUtils.hasPermissions(activity, mediaPermissions);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> deniedPermissions) {
        // A denial shows the settings dialog only when some permission is permanently denied; an
        // ordinary denial produces no action.
        if (PermissionUtils.somePermissionPermanentlyDenied(activity, deniedPermissions)) {
            new AppSettingsDialog.Builder(activity).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are handed to PermissionUtils with this object as callback, so
        // onPermissionsDenied runs only for results passed into this method.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    @AfterPermissionGranted(5)
    public void requestCallPhonePermission() {
        if (hasCallPhonePermission()) {
            callback.onIndexChanged(5);
        } else {
            PermissionUtils.requestPermissions(activity, activity.getString(R.string.rationale_call_phone),
                    5, callPhonePermissions);
        }
    }

    private boolean hasCallPhonePermission() {
        return PermissionUtils.hasPermissions(activity, callPhonePermissions);
    }

    @AfterPermissionGranted(4)
    public void requestStoragePermissions() {
        if (hasStoragePermissions()) {
            callback.onIndexChanged(4);
        } else {
            PermissionUtils.requestPermissions(activity, activity.getString(R.string.rationale_upload_app),
                    4, storagePermissions);
        }
    }

    private boolean hasStoragePermissions() {
        return PermissionUtils.hasPermissions(activity, storagePermissions);
    }
}
