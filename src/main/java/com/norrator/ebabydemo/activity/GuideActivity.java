/*
 * Shows a swipeable image intro on first launch, with one dot per page and a start button on the
 * last page. Later launches go straight to LoginActivity. initPages builds one ImageView per guide
 * image and attaches the pager adapter, and initDots then creates one dot for each of those pages.
 * onPageSelected keeps the dot highlight and the button visibility in step with the current page.
 * Tapping start opens login and marks the first launch as done, so the intro is not shown again.
 */
package com.norrator.ebabydemo.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.ViewPagerAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.UserConfig;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ImageView[] dots;
    private int[] guideImages;
    private Button startButton;
    private ImageView dotView;
    private List<View> guideViews;
    private LinearLayout dotContainer;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Returning here skips all view setup, so the pager, dots and listener are never created
        // on later launches.
        if (!UserConfig.getInstance().isFirstLaunch()) {
            CommonUtils.startActivity(this, LoginActivity.class, true);
            return;
        }
        viewPager = (ViewPager) findViewById(R.id.guide_vp);
        dotContainer = (LinearLayout) findViewById(R.id.guide_ll_point);
        startButton = (Button) findViewById(R.id.guide_ib_start);
        startButton.setOnClickListener(this);
        // Must run before initDots, which sizes its dot array from guideViews.
        initPages();
        initDots();
        StatusBarUtils.setStatusBarColor(this, 0, startButton);
    }

    private void initDots() {
        dots = new ImageView[guideViews.size()];
        int size = guideViews.size();
        for (int i = 0; i < size; i++) {
            dotView = new ImageView(this);
            // LayoutParams values are raw pixels, so the dot size and the gap below vary with
            // screen density.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(20, 20);  //后面的两个参数分别表示width和height
            if (i != 0) //让点之间有点距离
            {
                linearParams.leftMargin = 60;
            }
            dotView.setLayoutParams(linearParams);
            dots[i] = dotView;
            if (i == 0) {
                dotView.setBackgroundResource(R.drawable.dot_selector); //设置第一个点为选中的
            } else {
                dotView.setBackgroundResource(R.drawable.dot_unselect);  //设置其他点为未选中的
            }
            dotContainer.addView(dots[i]);
        }
    }

    private void initPages() {
        // Sets the page count. The dots and the last-page check both derive from this length, so
        // adding an image adds a page and a dot.
        guideImages = new int[]{R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3};
        guideViews = new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int size = guideImages.length;
        for (int i = 0; i < size; i++) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(params);
            view.setBackgroundResource(guideImages[i]);
            guideViews.add(view);
        }
        viewPager.setAdapter(new ViewPagerAdapter(guideViews));
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // On each pass the selected dot is set and every other dot is cleared. For example, with
        // arg0 = 1, dots[1] is selected and dots[0] and dots[2] are unselected. With three pages,
        // only index 2 shows the start button.
        int length = guideImages.length;
        for (int i = 0; i < length; i++) {
            dots[arg0].setBackgroundResource(R.drawable.dot_selector);
            if (arg0 != i) {
                dots[i].setBackgroundResource(R.drawable.dot_unselect);
            }
        }
        if (arg0 == guideImages.length - 1) {  //滑动到最后一张时显示开始按钮
            startButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.guide_ib_start) {
            // Once markFirstLaunchDone runs, isFirstLaunch returns false, and initViews skips
            // straight to login on the next start.
            CommonUtils.startActivity(this, LoginActivity.class, true);
            UserConfig.getInstance().markFirstLaunchDone();
        }
    }
}
