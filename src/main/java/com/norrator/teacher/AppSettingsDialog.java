package com.norrator.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.norrator.ebabydemo.R;

/**
 * Tells the user a permission was denied for good and offers the app's system settings page.
 * Builder(Activity).build() builds it, show() shows it.
 */
public class AppSettingsDialog {

    private final Activity activity;

    /**
     * Private, so instances come only from Builder.build().
     */
    private AppSettingsDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the dialog; OK opens the app details settings.
     */
    public void show() {
        // Cancel only closes the dialog, and nothing is reported back.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_settings_title)
                .setMessage(R.string.app_settings_rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package URI opens this app's own details page rather than the app
                        // list.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // No result comes back from settings; the caller has to check the
                        // permissions again when the user returns.
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Builder.
     */
    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity);
        }
    }
}
