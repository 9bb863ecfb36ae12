/*
 * Shows the user's reading history and can clear all of it from the title bar button. The list
 * request and the clear request both reply to onResponseSuccess, and requestType, set just before
 * each send, tells which one a reply answers. A tap on an entry opens the article only when its
 * state fields mark it published and usable.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.BrowseHistoryAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.response.BrowseHistoryResponseEntity;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/*
 *
 * 浏览历史
 * */

public class BrowseHistoryActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private BrowseHistoryAdapter historyAdapter;
    List<BrowseHistoryResponseEntity.DataBeanX.DataBean> historyList = new ArrayList<>();
    private View emptyView;
    /**
     * 0 for the list request, 1 for clear; a reply is read by the value held when it arrives.
     */
    private int requestType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browse_history;
    }

    @Override
    protected void initViews() {
        super.initViews();
        emptyView = findViewById(R.id.tv_empty_history);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.tv_title_right).setOnClickListener(this);
        historyAdapter = new BrowseHistoryAdapter(historyList);
        recyclerView.setAdapter(historyAdapter);
        loadHistory();
        historyAdapter.setOnItemClickListener(this);
    }

    private void loadHistory() {
        requestType = 0;
        ApiClient.getParent("article/myRead", ApiRequests.tokenOnlyParams(), this, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_right:
                // With nothing listed, no clear request is sent.
                if (historyList == null || historyList.size() == 0) {
                    return;
                } else {
                    // 清空列表
                    requestType = 1;
                    ApiClient.getParent("article/eliminateRead", ApiRequests.tokenOnlyParams(), this, this);
                }
                break;
        }
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        String responseResult = CommonUtils.getCode(response);
        if (responseResult.equals("100000")) {
            switch (requestType) {
                case 0:// 请求列表
                    BrowseHistoryResponseEntity historyResponseEntity =
                            JsonUtils.fromJson2(response, BrowseHistoryResponseEntity.class);
                    if (historyResponseEntity != null) {
                        List<BrowseHistoryResponseEntity.DataBeanX.DataBean> listHistory =
                                historyResponseEntity.getData().getData();
                        // A list reply replaces the current rows instead of appending to them.
                        if (historyList != null && historyList.size() != 0) historyList.clear();
                        historyList.addAll(listHistory);
                        historyAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:// 清空
                    // Clearing empties the local list without reloading from the server.
                    historyList.clear();
                    historyAdapter.notifyDataSetChanged();
                    break;
            }
            // The empty view changes only on success replies; an error leaves it as it was.
            if (historyList != null && historyList.size() != 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtil.getInstance().show(CommonUtils.getMsg(response));
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter != null) {
            BrowseHistoryResponseEntity.DataBeanX.DataBean dataEntity =
                    (BrowseHistoryResponseEntity.DataBeanX.DataBean) adapter.getData()
                    .get(position);
            int state = dataEntity.getState();
            int isDelete = dataEntity.getIs_delete();
            int isUseable = dataEntity.getIs_usable();
            // Same publication check as the collection screen (state 2, is_delete 2, is_usable 1);
            // this list passes the entry's own id as newsId.
            if (state == 2 && isDelete == 2 && isUseable == 1) { // 发布并且未删除
                Bundle bundle = new Bundle();
                bundle.putString("newsId", dataEntity.getId());
                CommonUtils.startActivity(this, ArticlesDetailsActivity.class, bundle, true);
            } else {
                ToastUtil.getInstance().show("文章已经删除");
            }
        }
    }
}
