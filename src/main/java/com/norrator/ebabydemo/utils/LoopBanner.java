/*
 * Builds one ImageView page and one round indicator dot for each image address, and shows the
 * pages in a ViewPager. selectDot paints the dot of the selected page white and the others gray.
 * Callers construct the banner, may set the click listener, and call setUp to build the pages and
 * dots. After that, showNext advances one page and wraps from the last page to the first. The
 * pages list and the dots list share their indices with imageUris, and the adapter and selectDot
 * rely on that.
 */
package com.norrator.ebabydemo.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每个图片地址一页，下方一排圆点标出当前页，滑到末页后接回首页
 */
public class LoopBanner {

    public interface BannerItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Activity activity;
    private final ViewPager viewPager;
    private final LinearLayout dotsLayout;
    private final int dotSize;
    private final int dotMargin;
    private final String[] imageUris;
    private final List<ImageView> pages = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    /**
     * The field is read at click time, so the listener can be set before or after setUp.
     */
    private BannerItemClickListener listener;

    /**
     * @param dotSize   圆点直径(dp)
     * @param dotMargin 圆点间距(dp)
     */
    public LoopBanner(Activity activity, ViewPager viewPager, LinearLayout dotsLayout, int dotSize, int dotMargin, String[] imageUris) {
        this.activity = activity;
        this.viewPager = viewPager;
        this.dotsLayout = dotsLayout;
        this.dotSize = dotSize;
        this.dotMargin = dotMargin;
        // A null array becomes an empty one, so setUp builds no pages and showNext returns at
        // once.
        this.imageUris = imageUris == null ? new String[0] : imageUris;
    }

    public void setOnItemClickListener(BannerItemClickListener listener) {
        this.listener = listener;
    }

    public void setUp() {
        // Clearing first lets setUp run again without doubling the pages or the dots.
        pages.clear();
        dots.clear();
        dotsLayout.removeAllViews();
        int size = dp(dotSize);
        int margin = dp(dotMargin);
        for (int i = 0; i < imageUris.length; i++) {
            // This is copied into a final local so each click listener reports its own index.
            final int position = i;
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImage(imageView, imageUris[i]);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, position);
                    }
                }
            });
            pages.add(imageView);

            View dot = new View(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Margins on both sides make the gap between two neighbouring dots twice dotMargin;
            // for example, 4 dp at density 2.0 gives 8 px on each side and 16 px between dots.
            params.leftMargin = margin;
            params.rightMargin = margin;
            dotsLayout.addView(dot, params);
            dots.add(dot);
        }
        viewPager.setAdapter(new BannerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        // Marks dot 0 up front so the indicator matches the pager's first page before any swipe.
        selectDot(0);
    }

    /**
     * 下一页，末页之后回到首页
     */
    public void showNext() {
        if (pages.isEmpty()) {
            return;
        }
        // With 3 pages, current item 2 gives (2 + 1) % 3 = 0, which jumps back to the first page.
        viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            // Each dot gets its own new oval drawable; if one instance were shared, changing its
            // color would recolor every dot.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.WHITE : Color.GRAY);
            dots.get(i).setBackground(shape);
        }
    }

    private int dp(int value) {
        // Converts dp to px with the activity's density and truncates the result; for example, 6
        // dp at density 2.75 is 16.5 px, which becomes 16.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page view is created once in setUp and reused here; destroyItem detaches it, so
            // it has no parent when it is added again.
            ImageView page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
