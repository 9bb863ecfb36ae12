/*
 * Lists the user's collected articles with pull-to-refresh and paging, lets a long press remove
 * one from the collection, and opens an article only when its state fields show it published and
 * usable. Two requests share onResponseSuccess: the paged list (requestType 0) and the
 * cancel-collection post (requestType 1), and typedListener sets requestType as each reply
 * arrives. pageIndex and isLoadMore decide whether a list reply replaces or extends articleList,
 * and pageIndex is stepped back on the error, finished and failure-code paths. Each reply
 * schedules the refresh layout to stop and updates the empty view.
 */
package com.norrator.ebabydemo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.MyCollectionAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.response.MycollectionResponseEntity;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.views.PullToRefreshLayout;
import com.norrator.ebabydemo.views.PullableRecycleView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/*
 *
 * 文章收藏
 * */

public class ArticleCollectionActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener {
    /**
     * Data behind collectionAdapter; rows are added, cleared and removed here, then the adapter is
     * notified.
     */
    private ArrayList<MycollectionResponseEntity.DataBeanX.DataBean> articleList = new ArrayList<>();
    private TextView watchNewsView;
    private MyCollectionAdapter collectionAdapter;
    /**
     * 0 marks the list request, 1 the cancel request; set before sending and set again by
     * typedListener when the reply comes.
     */
    private int requestType = 0;
    private View emptyView;
    private View popupDeleteView;
    private PopupWindow deletePopup;
    private String selectedArticleId;
    /**
     * Position and article id of the last long-pressed row, used by the cancel request and its
     * reply; -1 until a row is long-pressed.
     */
    private int selectedPosition = -1;
    private int popupWidth;
    private PullToRefreshLayout refreshLayout;
    private int pageIndex = 1;
    /**
     * true appends a list reply to articleList and false replaces it; it starts true, so the first
     * load appends to the empty list while page 1 is never stepped back.
     */
    private boolean isLoadMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_collection;
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view_news);
        refreshLayout.setOnRefreshListener(this);
        emptyView = findViewById(R.id.tv_empty_view);
        watchNewsView = (TextView) findViewById(R.id.tv_watch_news);

        PullableRecycleView recyclerView = (PullableRecycleView) findViewById(R.id.recycleview_collectiin);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        collectionAdapter = new MyCollectionAdapter(articleList);
        recyclerView.setAdapter(collectionAdapter);
        collectionAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (baseQuickAdapter != null) {
                    showPopup(view);
                    selectedPosition = position;
                    MycollectionResponseEntity.DataBeanX.DataBean data =
                            (MycollectionResponseEntity.DataBeanX.DataBean) baseQuickAdapter.getData()
                            .get(position);
                    selectedArticleId = data.getArticle_id();
                }
                // Consumes the long-press, so releasing it does not also open the article.
                return true;
            }
        });
        collectionAdapter.setOnItemClickListener(this);

        requestCollection();
        // Characters 3 to 6 of the prompt are coloured (end index 7 is exclusive), a span of four
        // characters.
        SpannableString spannableString = new SpannableString("马上去精选文章，收藏自己喜欢的文章吧！");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0099EE"));
        spannableString.setSpan(colorSpan, 3, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        watchNewsView.setText(spannableString);
        emptyView.setOnClickListener(this);
        initPopup();
    }

    private void initPopup() {
        popupDeleteView = LayoutInflater.from(this).inflate(R.layout.item_popwindow_delete, null);
        popupDeleteView.setOnClickListener(this);
        // Zero measure specs are UNSPECIFIED, which gives the content's natural width; showPopup
        // uses that width for centring.
        popupDeleteView.measure(0, 0);
        popupWidth = popupDeleteView.getMeasuredWidth();
        Logger.logError("===" + popupWidth);
        deletePopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        deletePopup.setContentView(popupDeleteView);
        deletePopup.setFocusable(true);
    }

    /**
     * 请求收藏列表
     */
    private void requestCollection() {
        requestType = 0;
        // Sends the current pageIndex; onRefresh and onLoadMore set it before calling.
        ApiClient.getParent("article/myCollection", ApiRequests.pageOnlyParams(pageIndex), this, typedListener(0));
    }

    /**
     * Sets requestType to the request's own type just before its reply is handled, so a list reply
     * and a cancel reply in flight together are each read as what they are.
     */
    private RequestErrorListener typedListener(final int type) {
        return new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                requestType = type;
                ArticleCollectionActivity.this.onResponseSuccess(response);
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                requestType = type;
                ArticleCollectionActivity.this.onRequestError(call, e, id);
            }

            @Override
            public void onRequestFinished() {
                requestType = type;
                ArticleCollectionActivity.this.onRequestFinished();
            }
        };
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        super.onRequestError(call, e, id);
        stopRefreshing();
        // Undoes the increment from onLoadMore for a load-more page, so the next load-more asks
        // for the same page again; for example page 3 drops to 2, and the next onLoadMore asks for
        // 3 again.
        if (requestType == 0 && isLoadMore && pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        stopRefreshing();
        // Same rollback rule as onRequestError.
        if (requestType == 0 && isLoadMore && pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        stopRefreshing();
        String code = CommonUtils.getCode(response);
        if (code.equals("100000")) {
            switch (requestType) {
                case 0:// 收藏列表
                    MycollectionResponseEntity articleCollectionResponseEntity =
                            JsonUtils.fromJson2(response, MycollectionResponseEntity.class);
                    if (articleCollectionResponseEntity != null) {
                        MycollectionResponseEntity.DataBeanX collectionData =
                                articleCollectionResponseEntity.getData();
                        if (collectionData != null) {
                            List<MycollectionResponseEntity.DataBeanX.DataBean> listArticles =
                                    collectionData.getData();
                            // A refresh clears the old rows first; a load-more appends the new
                            // page after them.
                            if (!isLoadMore) {
                                if (articleList!=null && articleList.size()!=0){
                                    articleList.clear();
                                }
                            }
                            articleList.addAll(listArticles);
                            collectionAdapter.notifyDataSetChanged();
                        } else {
                            // Without a data object, the page counter is stepped back by one
                            // whatever isLoadMore is.
                            pageIndex--;
                        }
                    }
                    break;
                case 1:// 取消收藏
                    // Removes the row that was long-pressed, located by its stored position.
                    if (selectedPosition != -1) {
                        articleList.remove(selectedPosition);
                        collectionAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        } else {
            // A non-success code on a load-more page rolls pageIndex back as onRequestError does,
            // and then the server's message is shown.
            if (requestType == 0 && isLoadMore && pageIndex > 1) {
                pageIndex--;
            }
            ToastUtil.getInstance().show(CommonUtils.getMsg(response));
        }
        // This runs after both kinds of reply, so the empty prompt appears once the last row is
        // cancelled.
        if (articleList != null && articleList.size() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * item点击监听
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter != null) {
            MycollectionResponseEntity.DataBeanX.DataBean articlesEntity =
                    (MycollectionResponseEntity.DataBeanX.DataBean)
                    adapter.getData().get(position);
            // 判断文章的状态
            int state = articlesEntity.getState();
            int deleteState = articlesEntity.getIs_delete();
            int is_usable = articlesEntity.getIs_usable();
            // Opens the article only when state is 2, is_delete is 2 and is_usable is 1; any other
            // combination shows the deleted-article toast.
            if (state == 2 && deleteState == 2 && is_usable == 1) { // 发布并且未删除
                Bundle bundle = new Bundle();
                bundle.putString("newsId", articlesEntity.getArticle_id());
                CommonUtils.startActivity(this, ArticlesDetailsActivity.class, bundle, true);
            } else {
                ToastUtil.getInstance().show("文章已经删除");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_empty_view:
                Bundle bundle = new Bundle();
                bundle.putString("chooseNews", "chooseNews");
                // Tapping the empty prompt opens MainWholeActivity with the "chooseNews" extra.
                CommonUtils.startActivity(this, MainWholeActivity.class, bundle, true);
                break;
            case R.id.tv_cancel_collection:// 取消收藏
                if (deletePopup != null) deletePopup.dismiss();
                // Set before sending, so the reply is handled as a cancel; the id is the one
                // stored by the last long press.
                requestType = 1;
                ApiClient.postJson("article/collection", ApiRequests.buildIdJson(selectedArticleId),
                        this, typedListener(1));
                break;
        }
    }

    // 刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh restarts at page 1, and the next list reply replaces articleList.
        isLoadMore = false;
        pageIndex = 1;
        requestCollection();

    }

    // 加载更多
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isLoadMore = true;
        // The page is advanced before the request; the failure paths step it back.
        pageIndex++;
        requestCollection();
    }


    public void stopRefreshing() {
        // A Handler made without a looper uses the current thread's looper; the finish call runs
        // one second later and reads isLoadMore at that moment, not when it was scheduled.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isLoadMore) {
                    refreshLayout.loadMoreFinish(0);
                } else {
                    refreshLayout.refreshFinish(0);
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000L);
    }

    private void showPopup(View view) {
        // The x offset centres the popup on screen: (screen width minus popup width) / 2.
        // The negative y offset places it over the pressed row instead of below it. For example, a
        // 1080px screen and a 300px popup give x = 390.
        deletePopup.showAsDropDown(view, (getResources().getDisplayMetrics().widthPixels - popupWidth)
                / 2, -view.getMeasuredHeight());
    }
}
