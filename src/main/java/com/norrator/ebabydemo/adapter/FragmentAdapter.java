/*
 * Pages through fragments built by FragmentFactory, one for each path string, with the page count
 * equal to the number of paths.
 */
package com.norrator.ebabydemo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norrator.ebabydemo.fragment.FragmentFactory;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {
    List<String> paths;

    public FragmentAdapter(FragmentManager fm, List paths) {
        super(fm);
        this.paths=paths;
    }

    @Override
    public Fragment getItem(int position) {
        // Called when the pager needs a fragment for this page, and builds a fresh one from that
        // page's path.
        return FragmentFactory.newInstance(paths.get(position));
    }

    @Override
    public int getCount() {
        return paths.size();
    }
}
