/*
 * Shows a full-screen, swipeable set of images. The "image" extra, a list of path strings, is
 * handed to a FragmentAdapter on a HackyViewPager.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.FragmentAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.views.HackyViewPager;

import java.util.ArrayList;

public class ViewPicturesActivity extends BaseActivity {
    private ArrayList<String> imagePaths;

    @Override
    protected int getLayoutId() {
        // requestWindowFeature only takes effect before content is set, so it runs here in the
        // method that supplies the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏设置，隐藏窗口所有装饰
        return R.layout.activity_view_pictures;
    }

    @Override
    protected void initViews() {
        super.initViews();
        HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.pager);

        Bundle extras = getIntent().getExtras();
        // Without extras no adapter is set and the pager stays empty.
        if (extras != null) {
            imagePaths = (ArrayList<String>) extras.getSerializable("image");
            FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), imagePaths);
            viewPager.setAdapter(adapter);
        }
    }
}
