/*
 * Shows a paged list of dietitians that the user can refresh by pulling or extend by loading more,
 * and opens a detail screen with the tapped dietitian's id. Each gesture sets the mode flag and
 * pageNumber, then calls requestDietitians. The reply reaches onResponseSuccess, where a refresh
 * replaces the list, a load more appends to it, and the empty view is shown or hidden to match.
 * stopRefreshing ends the gesture's indicator one second after each callback that calls it.
 */
package com.norrator.ebabydemo.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.DietitianPersonActivity;
import com.norrator.ebabydemo.adapter2.DietitianAdapter;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.entity.response.MyDietitionEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.views.PullToRefreshLayout;
import com.norrator.ebabydemo.views.PullableRecycleView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Paged list of dietitians with pull to refresh and load more; isLoadMore is true for load more
 * and false for pull to refresh.
 */
public class DietitianFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recyclerView;
    private LinearLayout emptyView;
    private TextView emptyActionView;
    private DietitianAdapter adapter;
    /**
     * Reset to 0 before each request and checked in onResponseSuccess; nothing in this class sets
     * any other value, so every success reply with code 100000 is parsed.
     */
    private int startIndex = 0;
    /**
     * One-based page sent to the server. Load more increments it before requesting, so after the
     * initial page 1 the next request asks for page 2.
     */
    private int pageNumber = 1;
    private List<MyDietitionEntity.DataBeanX.DataBean> dietitians =new ArrayList<>();
    /**
     * Starts true so the first load from initViews appends to the empty list instead of clearing
     * it.
     */
    private boolean isLoadMore=true;

    @Override
    protected int getLayoutId() {
        return R.layout.fargment_dietitian;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view_news);
        recyclerView = (PullableRecycleView) v.findViewById(R.id.recycleview_collectiin);
        emptyView = (LinearLayout) v.findViewById(R.id.tv_empty_view);
        emptyActionView = (TextView) v.findViewById(R.id.tv_watch_news);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        requestDietitians();
        adapter = new DietitianAdapter(dietitians);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent=new Intent(getActivity(), DietitianPersonActivity.class);
        // position matches dietitians because the adapter was built on this same list.
        intent.putExtra("id", dietitians.get(position).getId());
        startActivity(intent);
    }

    private void requestDietitians() {
        startIndex=0;
        ApiClient.getParentV2("dietitian/getDietitianList", ApiRequests.pageOnlyParamsAlt(pageNumber),getActivity(),this);
    }
    @Override
    public void onResponseSuccess(String url) {
        super.onResponseSuccess(url);
        stopRefreshing();
        if (CommonUtils.getCode(url).equals("100000")) {
            if (startIndex == 0) {
                MyDietitionEntity myDietitionEntity = JsonUtils.fromJson2(url, MyDietitionEntity.class);
                if (myDietitionEntity != null) {
                    MyDietitionEntity.DataBeanX dataBeanX = myDietitionEntity.getData();
                    if (dataBeanX != null) {
                        List<MyDietitionEntity.DataBeanX.DataBean> datas=dataBeanX.getData();
                        if (datas!=null) {
                            // Keeps the current rows when loading more, or when a refresh returns
                            // an empty page, so old rows stay shown. Otherwise a refresh clears
                            // first: for example, 20 rows and a refresh returning 5 leave 5.
                            if(isLoadMore||dietitians==null||datas.size()==0){

                            }else {
                                dietitians.clear();
                            }
                            dietitians.addAll(datas);
                            adapter.notifyDataSetChanged();
                        }else {
                            // A missing data list undoes the increment made by onLoadMore: page 3
                            // drops back to 2, so the next load more asks for page 3 again.
                            pageNumber--;
                        }
                    }
                }
            }
        }else {
            // The raw response text is shown as the toast message.
            ToastUtil.getInstance().show(url);
        }
        // Runs after every success reply, including codes other than 100000, so the empty view
        // always matches the current list.
        if(dietitians==null||dietitians.size()==0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int errorCode) {
        super.onRequestError(call, e, errorCode);
        stopRefreshing();
    }

    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        // onResponseSuccess, onRequestError and this callback each call stopRefreshing, so a
        // single request may schedule it more than once.
        stopRefreshing();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
       isLoadMore=false;
        pageNumber=1;
       requestDietitians();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isLoadMore=true;
        pageNumber++;
        requestDietitians();
    }
    public void stopRefreshing(){
        // new Handler() binds to the calling thread's Looper, so stopRefreshing must run on a
        // thread that has one, such as the main thread.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
               // Reads isLoadMore as it stands when the message fires, one second later, and
               // passes 0 to whichever finish method it picks.
               if(isLoadMore){
                   refreshLayout.loadMoreFinish(0);
               }else{
                   refreshLayout.refreshFinish(0);
               }
            }
        }.sendEmptyMessageDelayed(0,1000);
    }
}
