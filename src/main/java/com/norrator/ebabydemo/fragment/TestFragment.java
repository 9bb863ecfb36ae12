/*
 * Sets up the recipe list view with a vertical LinearLayoutManager and attaches no adapter, so the
 * list shows no items.
 */
package com.norrator.ebabydemo.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseFragment;

public class TestFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test;
    }

    @Override
    protected void initViews(View view) {
        // Calls the BaseFragment setup before finding the RecyclerView.
        super.initViews(view);
        RecyclerView testView = (RecyclerView)view.findViewById(R.id.recycle_tset);
        testView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
}
