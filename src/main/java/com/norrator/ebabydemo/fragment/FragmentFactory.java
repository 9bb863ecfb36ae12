/*
 * One full-screen image page. newInstance stores the image path in the fragment arguments under
 * "path", and parseArguments reads it back into the path field. initViews then passes that field
 * to ImageLoader for the image view. Because the path lives in the arguments, the framework keeps
 * it when it recreates the fragment.
 */
package com.norrator.ebabydemo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.utils.ImageLoader;

/**
 * 看大图的一页：全屏显示一张图片
 */
public class FragmentFactory extends BaseFragment {
    private String path;

    public static Fragment newInstance(String path) {
        FragmentFactory fragment = new FragmentFactory();
        Bundle bundle = new Bundle();
        // The key must match the one read in parseArguments.
        bundle.putString("path", path);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picture;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        // With no arguments, path stays null and null is what gets passed to ImageLoader.
        if (arguments != null) {
            path = arguments.getString("path");
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ImageView pictureView = (ImageView) view.findViewById(R.id.img_picture);
        ImageLoader.loadImage(pictureView, path);
    }
}
