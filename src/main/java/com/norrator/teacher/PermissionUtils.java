/*
 * Runtime permission helpers for activities. hasPermissions answers whether everything is already
 * granted. requestPermissions asks the system, first showing the caller's rationale text when
 * Android wants one. The activity's permission result is then passed to onRequestPermissionsResult
 * together with any receivers, and the result is split into granted and denied lists. Receivers
 * that implement PermissionListener get those lists, and @AfterPermissionGranted methods run only
 * when nothing was denied. somePermissionPermanentlyDenied is meant for the denied list, to decide
 * whether to send the user to system settings.
 */
package com.norrator.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests: check, request (with a rationale dialog when Android asks for one),
 * and dispatch of the result to the receivers and their @AfterPermissionGranted methods.
 */
public class PermissionUtils {

    /**
     * Implemented by receivers passed to onRequestPermissionsResult; the granted and denied
     * callbacks fire only for non-empty lists.
     */
    public interface PermissionListener {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Optional on the requesting activity; it tells which button of the rationale dialog was
     * pressed, together with the request code.
     */
    public interface PermissionResultCallback {
        void onRationaleAccepted(int requestCode);

        void onRationaleDenied(int requestCode);
    }

    /**
     * Below Android 6.0 permissions are granted at install time, so the check is skipped.
     * Otherwise one missing permission gives false, and an empty perms array gives true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system directly unless Android wants a rationale for at least one permission. In
     * that case the rationale dialog comes first, and the system request is made only after OK.
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // With ||, shouldShowRequestPermissionRationale is no longer called once one
            // permission has needed a rationale.
            showRationale = showRationale || ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        // The dialog is not cancelable, so back or an outside tap cannot close it without the user
        // pressing OK or cancel.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity hears about the choice only if it implements
                        // PermissionResultCallback; other activities just get the system request.
                        if (activity instanceof PermissionResultCallback) {
                            ((PermissionResultCallback) activity).onRationaleAccepted(requestCode);
                        }
                        ActivityCompat.requestPermissions(activity, perms, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel makes no system request, so no permission result follows for this
                        // request code.
                        if (activity instanceof PermissionResultCallback) {
                            ((PermissionResultCallback) activity).onRationaleDenied(requestCode);
                        }
                    }
                })
                .show();
    }

    /**
     * True when a denied permission will not be asked again (the user chose "don't ask again").
     */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> deniedPermissions) {
        // A denied permission for which Android no longer wants a rationale counts as permanent.
        // The first such permission gives true, and an empty list gives false.
        for (String perm : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits the two arrays by index into granted and denied lists, so grantResults must be at
     * least as long as permissions.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Example: with two permissions of which one is denied, a PermissionListener gets
        // onPermissionsGranted with one entry and onPermissionsDenied with one, and no annotated
        // method runs.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionListener) {
                if (!granted.isEmpty()) {
                    ((PermissionListener) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionListener) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            // Annotated methods run only when every permission was granted; an empty result, as
            // when the request was interrupted, runs nothing.
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // getDeclaredMethods covers only the receiver's own class, not its superclasses; private
        // methods are reached through setAccessible.
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
            // Only methods with no parameters whose annotation value equals this request code are
            // called; any others are passed over without notice.
            if (ann != null && ann.value() == requestCode && method.getParameterTypes().length == 0) {
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    // An exception thrown inside the method arrives wrapped in
                    // InvocationTargetException and is printed, not rethrown, so the remaining
                    // methods still run.
                    e.printStackTrace();
                }
            }
        }
    }
}
