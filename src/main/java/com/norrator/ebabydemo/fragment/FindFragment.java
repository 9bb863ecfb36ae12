/*
 * Hosts two swipeable pages, the dynamic feed and the shops list, under two tab labels. The pager
 * adapter is built once in initViews, and a page listener restyles the labels so the selected
 * page's label is highlighted and the other is plain.
 */
package com.norrator.ebabydemo.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.MainPagerAdapter;
import com.norrator.ebabydemo.base.BaseFragment;

import java.util.ArrayList;

public class FindFragment extends BaseFragment {
    private ViewPager viewPager;
    /**
     * Insertion order sets pager positions: 0 is the feed and 1 the shops list, matching the cases
     * in onPageSelected.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private DynamicFragment dynamicFragment;
    private ShopsFragment shopFragment;
    private TextView findTab;
    private TextView shopTab;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        findTab = contentView.findViewById(R.id.rc_find);
        shopTab = contentView.findViewById(R.id.tv_shops);
        viewPager = contentView.findViewById(R.id.viewpager_find);
        setupAdapter();
        setupPageListener();
    }

    private void setupPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, one per page added in setupAdapter.
                switch (position) {
                    case 0:
                        selectTab(findTab);
                        deselectTab(shopTab);
                        break;
                    case 1:
                        selectTab(shopTab);
                        deselectTab(findTab);

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupAdapter() {
        // Styled here directly so the labels are right before any page change.
        selectTab(findTab);
        deselectTab(shopTab);
        dynamicFragment = new DynamicFragment();
        shopFragment = new ShopsFragment();
        // Cleared first so a repeated initViews does not add the pages twice.
        fragments.clear();
        fragments.add(dynamicFragment);
        fragments.add(shopFragment);
        // Uses this fragment's child fragment manager, so these child pages are scoped to this
        // fragment's lifecycle.
        MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager(),
                fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    public void selectTab(TextView textView){
        // The selected label gets textColor_5 and the shape_tv_line background; deselectTab
        // restores textColor_1 and removes the background.
        textView.setTextColor(getResources().getColor(R.color.textColor_5));
        textView.setBackground(getResources().getDrawable(R.drawable.shape_tv_line));

    }

    public void deselectTab(TextView textView){
        textView.setTextColor(getResources().getColor(R.color.textColor_1));
        textView.setBackground(null);

    }

}
