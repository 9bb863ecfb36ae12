/*
 * An empty activity class that adds nothing to AppCompatActivity.
 */
package com.norrator.ebabydemo.utils;

import android.support.v7.app.AppCompatActivity;

public class PermissionActivity extends AppCompatActivity {
}
