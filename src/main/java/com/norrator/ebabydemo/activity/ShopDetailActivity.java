/*
 * Fills two vertical lists, goods and merchants, each with three placeholder strings, and hands
 * them to separate adapters. Nothing in this screen fetches data or handles clicks.
 */
package com.norrator.ebabydemo.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.MerchantAdapter;
import com.norrator.ebabydemo.adapter.ShopDetailAdapter;
import com.norrator.ebabydemo.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺详情：商品行与商家行（占位数据）
 */
public class ShopDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        List<String> goods = new ArrayList<>();
        List<String> merchants = new ArrayList<>();
        // i + "" turns 0 to 2 into the strings "0", "1" and "2", so each list gets three entries.
        for (int i = 0; i < 3; i++) {
            goods.add(i + "");
            merchants.add(i + "");
        }
        RecyclerView goodsView = (RecyclerView) findViewById(R.id.recycleview_shop_detail);
        goodsView.setLayoutManager(new LinearLayoutManager(this));
        goodsView.setAdapter(new ShopDetailAdapter(goods));
        RecyclerView merchantView = (RecyclerView) findViewById(R.id.recycleview_merchants);
        merchantView.setLayoutManager(new LinearLayoutManager(this));
        merchantView.setAdapter(new MerchantAdapter(merchants));
    }
}
