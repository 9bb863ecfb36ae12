/*
 * Switches between two fragment pages and keeps the tab header in step with whichever page is
 * shown. The pager adapter and the tab indices share one fixed list of fragments, and selectTab is
 * the single place that moves the pager and restyles both tabs and both indicator bars.
 */
package com.norrator.ebabydemo.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.fragment.DietitianFragment;
import com.norrator.ebabydemo.fragment.RecipeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Two tabs, recipes (page 0) and dietitian (page 1), backed by a ViewPager. Tapping a tab and
 * swiping a page both go through selectTab.
 */
public class RecipeListActivity2 extends BaseActivity {

    private TextView recipesTab;
    private TextView dietitianTab;
    private View dietitianIndicator;
    private View recipesIndicator;
    private ViewPager viewPager;
    private List<BaseFragment> pages;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_recipe_list2;
    }

    @Override
    protected void initViews() {
        super.initViews();
        pages = new ArrayList<>();

        pages.add(new RecipeFragment());
        pages.add(new DietitianFragment());
        recipesTab = findViewById(R.id.tv_recipes);
        dietitianTab = findViewById(R.id.tv_dietitian);
        dietitianIndicator = findViewById(R.id.view_dietitian);
        recipesIndicator = findViewById(R.id.view_recipes);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new RecipePagerAdapter(getSupportFragmentManager(), pages));
        // Sets the starting look before any listener is attached, so page 0 begins selected with
        // its tab disabled.
        selectTab(0);
        recipesTab.setOnClickListener(this);
        dietitianTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swipes arrive here. When selectTab itself caused the page change, this nested
                // call asks for the page already shown, which ViewPager does not report again, so
                // the recursion stops after one step.
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * The shown tab is disabled so tapping it again does nothing. Trace for index 0: recipesTab
     * disabled, dietitianTab enabled, recipesIndicator blue1, dietitianIndicator mood_a_black6;
     * index 1 swaps all four.
     */
    private void selectTab(int index) {
        viewPager.setCurrentItem(index);
        recipesTab.setEnabled(index != 0);
        dietitianTab.setEnabled(index != 1);
        dietitianIndicator.setBackgroundColor(index != 0 ? getResources().getColor(R.color.blue1) : getResources().getColor(R.color.mood_a_black6));
        recipesIndicator.setBackgroundColor(index != 1 ? getResources().getColor(R.color.blue1) : getResources().getColor(R.color.mood_a_black6));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_recipes:
                selectTab(0);
                break;
            case R.id.tv_dietitian:
                selectTab(1);
                break;
            default:
                break;
        }
    }

    /**
     * Fragments are created once in initViews. Their list positions must match the tab indices 0
     * and 1 used by selectTab.
     */
    private class RecipePagerAdapter extends FragmentPagerAdapter {
        List<BaseFragment> items;

        public RecipePagerAdapter(FragmentManager fm, List<BaseFragment> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance made in initViews; FragmentPagerAdapter calls getItem only when
            // it holds no fragment for that position yet.
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }
}
