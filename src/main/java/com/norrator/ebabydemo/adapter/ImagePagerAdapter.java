/*
 * Pages a fixed array of ImageViews supplied at construction. Each page key is the ImageView
 * itself, so adding, removing and matching a page all use that same object.
 */
package com.norrator.ebabydemo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private ImageView[] images;

    private int count;

    public ImagePagerAdapter(Context context, ImageView... images) {
        this.context = context;
        this.images = images;
        this.count = images.length;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(images[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inserted at child index 0 and returned as the key for this position.
        container.addView(images[position], 0);
        return images[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returned the view itself.
        return view == object;
    }

}
