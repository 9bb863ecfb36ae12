/*
 * Hosts two pages in a ViewPager, personal info at index 0 and baby info at index 1, and keeps two
 * tab labels styled to match the shown page, whether the user taps a tab or swipes. After the
 * pages are built it requests baby info; on success the parsed data is pushed to each
 * MyInfoFragment and BabyInfoFragment the fragment manager currently holds. Activity results with
 * certain request codes, and permission results, are passed on to the personal info page. Leaving
 * by the back image or the back key finishes with a result built from static fields of
 * MyInfoFragment.
 */
package com.norrator.ebabydemo.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.MainPagerAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.entity.response.BabyInfoResponseEntity;
import com.norrator.ebabydemo.fragment.BabyInfoFragment;
import com.norrator.ebabydemo.fragment.MyInfoFragment;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息/宝宝信息修改Activity
 */

public class MyInfoActivity extends BaseActivity {

    private ViewPager viewPager;
    private MyInfoFragment personalInfoFragment;
    private BabyInfoFragment babyInfoFragment;
    /**
     * The order of this list fixes the page indexes that onClick and onPageSelected rely on: 0 is
     * the personal page, 1 the baby page.
     */
    private ArrayList<Fragment> fragments;
    private TextView myDataTab, babyDataTab;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.img_back_my_info).setOnClickListener(this);
        myDataTab = (TextView) findViewById(R.id.tv_my_data);
        babyDataTab = (TextView) findViewById(R.id.tv_baby_data);
        viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        // Page 0 is the starting page, so its tab is styled here directly instead of waiting for
        // the page listener.
        highlightTab(myDataTab);
        resetTab(babyDataTab);
        initPageChangeListener();
        setupPages();
    }

    private void setupPages() {
        personalInfoFragment = new MyInfoFragment();
        babyInfoFragment = new BabyInfoFragment();
        fragments = new ArrayList<>();
        fragments.add(personalInfoFragment);
        fragments.add(babyInfoFragment);
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The reply arrives in onResponseSuccess below, which fills both pages from the one
        // response.
        ApiClient.getParent("user/babyInfo", ApiRequests.tokenParams(), this, this);
    }

    private void initPageChangeListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the baby page, which holds because the
                // adapter has exactly two pages.
                if (position == 0) {
                    highlightTab(myDataTab);
                    resetTab(babyDataTab);
                } else {
                    highlightTab(babyDataTab);
                    resetTab(myDataTab);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The tab listeners are attached here, after initViews has looked up both tab views.
        myDataTab.setOnClickListener(this);
        babyDataTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_back_my_info:
                returnResult();
                break;
            case R.id.tv_my_data:
                // onPageSelected also styles the tabs when the page actually changes; the direct
                // calls below also cover tapping the tab of the page already shown.
                viewPager.setCurrentItem(0);
                highlightTab(myDataTab);
                resetTab(babyDataTab);
                break;
            case R.id.tv_baby_data:
                viewPager.setCurrentItem(1);
                highlightTab(babyDataTab);
                resetTab(myDataTab);
                break;
            default:
                break;
        }
    }

    private void returnResult() {
        Intent intent = new Intent();
        // A null signature is sent as an empty string, while the head image is passed through as
        // it is, null included.
        intent.putExtra("signature", MyInfoFragment.signature == null ? "" : MyInfoFragment.signature);
        intent.putExtra("babyHeadImg", MyInfoFragment.headPortrait);
        // RESULT_OK is always set, whether or not anything was edited.
        setResult(RESULT_OK, intent);
        finish();
    }

    public void highlightTab(TextView textView) {
        textView.setBackgroundResource(R.drawable.view_bottom_line_blue);
        textView.setTextColor(getResources().getColor(R.color.black2));
    }

    public void resetTab(TextView textView) {
        textView.setBackground(null);
        textView.setTextColor(getResources().getColor(R.color.textColor_3));
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = null;
        // The list holds only fragments the manager has added; if several MyInfoFragment instances
        // are found, the last one wins.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragmentList.size(); i++) {
            Logger.logMessage("" + fragmentList.get(i).getClass());
            if (fragmentList.get(i).getClass().equals(MyInfoFragment.class)) {
                fragment = fragmentList.get(i);
            }
        }
        if (fragment != null) {
            // Results without an intent are dropped here, so the fragment only sees results that
            // carry data.
            if (data == null) {
                return;
            }
            // Only request codes 100, 103, 104 and 105 are forwarded; any other code is ignored.
            switch (requestCode) {
                case 100:
                case 103:
                case 104:
                case 105:
                    fragment.onActivityResult(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The camera permission is asked for by MyInfoFragment; its grant comes back here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper is built with the personal page, so the grant is handled in that fragment's
        // context.
        PermissionHelper.getInstance(this, personalInfoFragment).onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the back image, so the caller gets the result either
        // way; super is not called for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResponseSuccess(String json) {
        super.onResponseSuccess(json);
        String code = CommonUtils.getCode(json);
        // Only code "100000" is handled; any other code is ignored without a message.
        if (code.equals("100000")) {
            BabyInfoResponseEntity entity = JsonUtils.fromJson2(json, BabyInfoResponseEntity.class);
            // With no data, neither page is filled.
            if (entity.getData() == null) {
                return;
            }
            BabyInfoResponseEntity.DataBean data = entity.getData();
            Fragment fragment;
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            // Each page is matched by exact class and both get the same data; a page the pager has
            // not yet added is not in the list and receives nothing.
            for (int i = 0; i < fragmentList.size(); i++) {
                Logger.logMessage("" + fragmentList.get(i).getClass());
                if (fragmentList.get(i).getClass().equals(MyInfoFragment.class)) {
                    fragment = fragmentList.get(i);
                    if (fragment != null) {
                        ((MyInfoFragment) fragment).showBabyInfo(data);
                    }
                }
                if (fragmentList.get(i).getClass().equals(BabyInfoFragment.class)) {
                    fragment = fragmentList.get(i);
                    if (fragment != null) {
                        ((BabyInfoFragment) fragment).showBabyInfo(data);
                    }
                }
            }
        }
    }
}
