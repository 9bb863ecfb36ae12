/*
 * Hosts three interaction fragments in a ViewPager with three rounded text tabs above it. tvZan
 * controls page 0 (InteractionListFragment), tvMe page 1 (InteractionFragment) and tvCommon page 2
 * (InteractionCommentFragment). Tab taps and page swipes both go through the select methods, which
 * move the pager and mark exactly one tab as selected so its colours change. On creation it also
 * requests the red-dot state from news/dot. Results for request code 200 are passed on to the
 * comment fragment.
 */
package com.norrator.ebabydemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.MainPagerAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.fragment.InteractionCommentFragment;
import com.norrator.ebabydemo.fragment.InteractionFragment;
import com.norrator.ebabydemo.fragment.InteractionListFragment;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.SelectorDrawableFactory;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.view.CustomTitle;

import java.util.ArrayList;
import java.util.List;

public class InteractionActivity extends BaseActivity {
    private CustomTitle titleBar;
    private TextView tvZan;
    private TextView tvCommon;
    private TextView tvMe;
    private View llFunction;


    private InteractionFragment meFragment;
    private InteractionCommentFragment commonFragment;
    private InteractionListFragment zanFragment;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The select methods set this to 3 for tvZan, 2 for tvMe and 1 for tvCommon. These values
     * differ from the pager positions 0, 1 and 2.
     */
    private int currentTab = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interaction;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleBar = (CustomTitle) findViewById(R.id.title_interaction);
        StatusBarUtils.setTranslucentForView(this, 0, findViewById(R.id.view_interaction));
        llFunction = findViewById(R.id.ll_function);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llFunction.getLayoutParams();
        tvZan = (TextView) findViewById(R.id.tv_zan_interaction);
        tvCommon = (TextView) findViewById(R.id.tv_common_interaction);
        tvMe = (TextView) findViewById(R.id.tv_me);

        tvMe.setOnClickListener(this);
        tvZan.setOnClickListener(this);
        tvCommon.setOnClickListener(this);

        // Gives llFunction a gray outline with rounded corners.
        llFunction.setBackground(SelectorDrawableFactory.newShapeBuilder().setStrokeColor(Color.GRAY).setStrokeWidth(1).setCornerRadius(60).build());
        // tvZan starts selected to match page 0, which setupPages shows first.
        tvZan.setSelected(true);
        styleTab(tvZan);
        styleTab(tvCommon);
        styleTab(tvMe);

        viewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // The pages are built before the listener is attached, so setupPages calls
        // setCurrentItem(0) while no listener is set.
        setupPages();
        setupPageListener();
        loadDotInfo();
    }

    /*
    设置当前小红点的状态
     */
    private void loadDotInfo() {

        // Sends only the token parameters to news/dot.
        ApiClient.getParentV2Alt("news/dot", ApiRequests.tokenOnlyParams(), this, this);

    }


    private void setupPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page the user swiped to back to its tab: 0 to tvZan, 1 to tvMe, and any
                // other position to tvCommon. Each select method then calls setCurrentItem with
                // that same position.
                if (position == 0) {
                    selectZanTab();
                    Logger.logError("position  " + position);
                } else if (position == 1) {
                    selectMeTab();
                    Logger.logError("position  " + position);
                } else {
                    selectCommonTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupPages() {
        // 默认加载点赞与我
        meFragment = new InteractionFragment();
        commonFragment = new InteractionCommentFragment();
        zanFragment = new InteractionListFragment();

        // The insertion order fixes the pager positions: page 0 for tvZan, 1 for tvMe and 2 for
        // tvCommon. The select methods and onPageSelected depend on this order.
        fragments.add(zanFragment);
        fragments.add(meFragment);
        fragments.add(commonFragment);

        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }


    public void styleTab(TextView tab) {

        // Each tab is white normally and blue1 when pressed or selected. Its text is black and
        // turns white when selected, which is why the select methods only need to call
        // setSelected.
        tab.setBackground(SelectorDrawableFactory.newShapeBuilder()
                .setFillColor(ContextCompat.getColor(this, R.color.white))//设置底部颜色
                .setPressedColor(ContextCompat.getColor(this, R.color.blue1))
                .setSelectedColor(ContextCompat.getColor(this, R.color.blue1))
                .setCornerRadius(60).build());
        tab.setTextColor(SelectorDrawableFactory.newColorBuilder().setColor(Color.BLACK).setSelectedColor(Color.WHITE).toColorStateList());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_zan_interaction:
                selectZanTab();
                break;
            case R.id.tv_common_interaction:
                selectCommonTab();
                break;
            case R.id.tv_me:
                selectMeTab();
                break;

        }
    }

    /**
     * Each select method pairs one pager position with one selected tab and clears the other two,
     * so the tabs and the pager stay in step.
     */
    public void selectZanTab() {
        viewPager.setCurrentItem(0);
        currentTab = 3;
        tvZan.setSelected(true);
        tvCommon.setSelected(false);
        tvMe.setSelected(false);
    }

    public void selectCommonTab() {
        viewPager.setCurrentItem(2);
        currentTab = 1;
        tvZan.setSelected(false);
        tvMe.setSelected(false);
        tvCommon.setSelected(true);

    }

    public void selectMeTab() {
        viewPager.setCurrentItem(1);
        currentTab = 2;
        tvZan.setSelected(false);
        tvCommon.setSelected(false);
        tvMe.setSelected(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                if (data != null) {
                    // This local list hides the field. It holds the fragments the support
                    // FragmentManager currently manages, not the pager list.
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    Fragment returnFragment = null;
                    // Checks each fragment for the exact class InteractionCommentFragment; if
                    // there are several matches, the last one is used.
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.get(i).getClass().equals(InteractionCommentFragment.class)) {
                            returnFragment = fragments.get(i);
                        }
                    }
                    if (returnFragment != null && returnFragment instanceof InteractionCommentFragment) {
                        // Passes on the original request code, result code and data unchanged.
                        returnFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

}
