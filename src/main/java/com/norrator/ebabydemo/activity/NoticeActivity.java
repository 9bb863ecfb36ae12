/*
 * Lists notices in a RecyclerView with pull-to-refresh, posting to "notice/index" with the token
 * JSON at startup and on each refresh. A successful reply clears the list when pageIndex is 1 and
 * appends the parsed items; an empty-state view is shown when nothing remains. Tapping an item
 * opens NoticeDetailActivity with that notice under "notice".
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.NoticeAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.entity.response.NoticeResponseEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NoticeActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private NoticeAdapter noticeAdapter;
    private View emptyView;

    /**
     * The adapter is built over this same list, so changes made here followed by
     * notifyDataSetChanged update the view, and a tap position indexes straight into it.
     */
    private List<NoticeResponseEntity.DataBean> notices = new ArrayList<>();
    private int pageIndex = 1;
    private boolean isLoading = false;
    private boolean isFirstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.recycle_notivce);
        emptyView = findViewById(R.id.tv_empty_notice);
        noticeAdapter = new NoticeAdapter(notices);
        recyclerView.setAdapter(noticeAdapter);
        setupRefresh();
        loadNotices(1);
        noticeAdapter.setOnItemClickListener(this);
    }

    private void setupRefresh() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe_refresh_notice);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isFirstLoad = false;
                // Resetting to the first page makes the next reply replace the list instead of
                // adding to it.
                pageIndex = 1;
                loadNotices(pageIndex);
            }
        });
    }

    private void loadNotices(int pageIndex) {
        // The body comes from ApiRequests.buildTokenJson; the reply arrives in onResponseSuccess
        // or onRequestError.
        ApiClient.postJson("notice/index", ApiRequests.buildTokenJson(), this, this);
    }

    @Override
    public void onResponseSuccess(String json) {
        super.onResponseSuccess(json);
        // The spinner is stopped before the code is checked, so it stops for failure codes too;
        // onRequestError does the same when the request itself fails.
        refreshLayout.setRefreshing(false);
        String code = CommonUtils.getCode(json);
        if (code.equals("100000")) {
            NoticeResponseEntity noticeResponseEntity = JsonUtils.fromJson2(json, NoticeResponseEntity.class);
            List<NoticeResponseEntity.DataBean> dataBeanList = noticeResponseEntity.getData();
            // Clearing first means a page 1 reply replaces the items instead of duplicating them.
            if (pageIndex == 1) {
                notices.clear();
            }
            notices.addAll(dataBeanList);
            noticeAdapter.notifyDataSetChanged();
            // The empty view follows the merged list, so a reply with no items on page 1 shows it.
            if (null == notices || 0 == notices.size()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            // For a failure code the server message is shown as a toast and the list is left as it
            // was.
            ToastUtil.getInstance().show(CommonUtils.getMsg(json));
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        super.onRequestError(call, e, id);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        NoticeResponseEntity.DataBean dataBean = notices.get(position);
        if (null == dataBean) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("notice", dataBean);
        // The bean goes through the bundle under "notice", the key NoticeDetailActivity reads.
        CommonUtils.startActivity(this, NoticeDetailActivity.class, bundle, false);
    }
}
