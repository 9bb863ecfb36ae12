/*
 * Lists the strings 0 to 4, each made from a loop counter, in a vertical RecyclerView, and opens
 * ShopDetailActivity on a tap on any row without passing which row was tapped.
 */
package com.norrator.ebabydemo.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.ShopDetailActivity;
import com.norrator.ebabydemo.adapter.ShopAdapter;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopsFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private List<String> dataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shops;
    }

    @Override
    protected void initViews(View view) {
        // Five entries are appended each time this runs, and dataList is a field, so a second call
        // on the same instance would add five more.
        super.initViews(view);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.recycleview_shops);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);

        for (int i = 0; i < 5; i++) {
            dataList.add(i + "");
        }
        ShopAdapter shopAdapter = new ShopAdapter(dataList);
        rv.setAdapter(shopAdapter);
        shopAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter and position are ignored; every row opens the same screen.
        CommonUtils.startActivity(getActivity(), ShopDetailActivity.class, false);
    }
}
