/*
 * Shows a paged list of interaction messages from "news/parentNews", two per page, and opens
 * article or dynamic details when an item is tapped. onResume starts the first load when the list
 * is empty and the fragment is visible; pull-down refresh restarts at page 1, and load-more asks
 * for the next page. Each reply arrives in onResponseSuccess, which reads the shared fields
 * requestType, isLoadMore and pageNumber to replace the list, append to it or step the page back.
 * The input box views are looked up, but child clicks and the send button only reach the base
 * class.
 */
package com.norrator.ebabydemo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.ArticlesDetailsActivity;
import com.norrator.ebabydemo.activity.DynamicDetailActivity;
import com.norrator.ebabydemo.adapter.InteractionAdapter;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.entity.response.InteractionMessageResponseEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.views.PullToRefreshLayout;
import com.norrator.ebabydemo.views.PullableRecycleView;

import hxqm.ebaby.mentionedittext.edit.MentionEditText;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class InteractionFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {


    private PullToRefreshLayout refreshLayout;//下拉刷新布局
    private LinearLayoutManager layoutManager;
    private InteractionAdapter adapter;
    private RelativeLayout inputLayout;//输入框布局
    private RelativeLayout bodyLayout;
    private MentionEditText inputEditText;
    /**
     * The adapter wraps this same list, so clearing or adding here and then calling
     * notifyDataSetChanged updates the screen.
     */
    private List<InteractionMessageResponseEntity.DataBean> dataList = new ArrayList<>();
    private int requestType = 0; // 0:获取新闻列表，1：评论
    /**
     * Used as the page size of each request and passed to the adapter.
     */
    private int pageSize = 2;
    /**
     * True means the last request was a load-more (append) and false means a
     * pull-down refresh (replace the list). It also picks which spinner stopRefreshing ends.
     */
    private boolean isLoadMore = true;//true:加载更多，false:下拉刷新
    /**
     * Page last requested; starts at 1 for the first load.
     */
    private int pageNumber = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_interaction;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view_news);
        refreshLayout.setOnRefreshListener(this);
        PullableRecycleView recycleView = (PullableRecycleView) rootView.findViewById(R.id.recycle_interaction);
        layoutManager = new LinearLayoutManager(getActivity());
        recycleView.setLayoutManager(layoutManager);
        adapter = new InteractionAdapter(dataList, pageSize);
        recycleView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) this);
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) this);
        bodyLayout = (RelativeLayout) rootView.findViewById(R.id.bodyLayout_interaction);
        inputEditText = (MentionEditText) rootView.findViewById(R.id.edit_input_comment);
        inputLayout = (RelativeLayout) rootView.findViewById(R.id.ll_input_comment);
        rootView.findViewById(R.id.tv_send_comment).setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible while resumed reruns onResume, which may start the first load; becoming
        // hidden runs onPause.
        if (isVisibleToUser && this.isResumed()) {
            onResume();
        } else if (!isVisibleToUser) {
            onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isLoadMore is still true on this first load, so the page is appended to the empty list.
        if (getUserVisibleHint() && dataList.size() == 0) {
            loadInteractions(1);
        }
    }

    private void loadInteractions(int pageNumber) {
        // Set before each call so onResponseSuccess treats the reply as a list page.
        requestType = 0;
        ApiClient.getParentV2("news/parentNews", ApiRequests.newsListParams(pageNumber,pageSize), getActivity(), this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {
        // Marks the next response as a replace: onResponseSuccess clears dataList before adding.
        // Paging restarts at page 1.
        isLoadMore = false;
        pageNumber = 1;
        loadInteractions(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        isLoadMore = true;
        // pageNumber is advanced before the request; an empty reply or a failed request undoes
        // it, e.g. page 3 returns nothing and pageNumber goes back to 2.
        pageNumber++;
        loadInteractions(pageNumber);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        super.onRequestError(call, e, id);
        stopRefreshing();
        // Only a failed list load-more steps back, e.g. 3 to 2; page 1 stays.
        if (requestType == 0 && isLoadMore && pageNumber > 1) {
            pageNumber--;
        }
    }


    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        // The spinner is stopped before the code check, so it also stops on an error code.
        stopRefreshing();
        // Any code other than "100000" leaves the list untouched.
        if (!CommonUtils.getCode(response).equals("100000")) {
            return;
        }
        switch (requestType) {
            case 0:
                InteractionMessageResponseEntity entity = JsonUtils.fromJson2(response, InteractionMessageResponseEntity.class);
                Logger.logError("nununu   "+JsonUtils.toJson2(entity));
                // A reply that does not parse leaves the list and page unchanged.
                if (entity == null){
                    Logger.logError("nununu   "+JsonUtils.toJson2(entity));
                    return;
                }
                List<InteractionMessageResponseEntity.DataBean> list = entity.getData();

                if (list == null || list.size() == 0) {
                    // Undoes the increment from onLoadMore so the same page is asked for again
                    // next time.
                    if (isLoadMore) {
                        pageNumber--;
                    }
                    return;
                }
                // Only a refresh clears; a load-more keeps the existing rows.
                if (!isLoadMore) {
                    if (dataList != null && dataList.size() != 0) {
                        dataList.clear();
                    }
                }
                dataList.addAll(list);
                adapter.notifyDataSetChanged();
                break;
            case 1:
                // A comment reply only shows the server's message; nothing in this class sets
                // requestType to 1.
                ToastUtil.getInstance().show(CommonUtils.getMsg(response));
                break;

        }
        Logger.logError("mInfoList  " + dataList.size());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        stopRefreshing();
        // Same step-back as onRequestError, applied when a request finishes.
        if (requestType == 0 && isLoadMore && pageNumber > 1) {
            pageNumber--;
        }
    }

    /**
     * stop refresh
     */
    public void stopRefreshing() {
        // Finishes the matching spinner one second (1000 ms) later, reading isLoadMore at that
        // moment rather than when the reply arrived.
        Handler handler1 = new Handler() {
            public void handleMessage(Message msg) {
                if (isLoadMore) {
                    refreshLayout.finishLoadMore(0);
                } else {
                    refreshLayout.finishRefresh(0);
                }
            }
        };
        handler1.sendEmptyMessageDelayed(0, 1000);
    }

    //item点击事件
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter != null) {
            InteractionMessageResponseEntity.DataBean existBean = (InteractionMessageResponseEntity.DataBean) adapter.getData().get(position);
            int contentType = existBean.getContent_type();
            String  content_id = existBean.getContent_id();
            // Content type 1 opens article details with "newsId"; other types open dynamic details
            // with "dynamicId".
            if (contentType == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("newsId", content_id);
                CommonUtils.startActivity(getActivity(), ArticlesDetailsActivity.class, bundle, true);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("dynamicId", content_id);
                CommonUtils.startActivity(getActivity(), DynamicDetailActivity.class, bundle, true);
            }

        }
    }
}
