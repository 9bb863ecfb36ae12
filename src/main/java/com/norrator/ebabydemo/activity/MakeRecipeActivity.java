/*
 * Shows the activity_make_recipe layout; setting the content view is its only logic.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norrator.ebabydemo.R;

public class MakeRecipeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_recipe);
    }

}
