/*
 * Multi-type news list adapter with a single provider: every item reports view type 0 and is drawn
 * by NewsArticleProvider.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.norrator.ebabydemo.adapter.provider.NewsArticleProvider;
import com.norrator.ebabydemo.entity.response.NewsListResponse;

import java.util.List;

public class NewsListAdapter extends MultipleItemRvAdapter<NewsListResponse.DataBeanX.DataBean, BaseViewHolder> {
    public NewsListAdapter( @Nullable List<NewsListResponse.DataBeanX.DataBean> data) {
        super(data);
        // finishInitialize runs after super(data), so the provider registered in
        // registerItemProvider is in place before any row binds.
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new NewsArticleProvider());
    }

    @Override
    protected int getViewType(NewsListResponse.DataBeanX.DataBean item) {
        return 0;
    }

    private boolean isFirstLoad = true;
}
