/*
 * Shows one article in a WebView placed as the first header of a comment list, but only after the
 * server confirms the article is still readable. When the page finishes loading, a second header
 * is added once, holding the like and comment counts and the recommended articles. The collect and
 * like state, the recommendations and the first page of comments are then fetched. Like, collect,
 * send-comment and comment-like actions each post a request tagged with a number, and the shared
 * success handler switches on that number to update local state and views. Pull-to-refresh drives
 * comment paging, and a global-layout listener measures the soft keyboard to place the comment
 * input bar and scroll the list above it.
 */
package com.norrator.ebabydemo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.news.NewsCommonAdapter;
import com.norrator.ebabydemo.adapter.news.RecommendArticleAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.AtuserInfo;
import com.norrator.ebabydemo.entity.SubmitUserInfo;
import com.norrator.ebabydemo.entity.User;
import com.norrator.ebabydemo.entity.response.ArtilclereadableResponseEnyity;
import com.norrator.ebabydemo.entity.response.NewsCommonResponseEntity;
import com.norrator.ebabydemo.entity.response.NewsSnapcollect;
import com.norrator.ebabydemo.entity.response.RecommendResponseEntity;
import com.norrator.ebabydemo.entity.response.SendCommentresponseEntity;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.wheelview.TimeFormatter;
import com.norrator.ebabydemo.view.CustomGifView;
import com.norrator.ebabydemo.view.CustomTitle;
import com.norrator.ebabydemo.views.PullToRefreshLayout;
import com.norrator.ebabydemo.views.PullableRecycleView;

import hxqm.ebaby.mentionedittext.edit.MentionEditText;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Every network callback runs against the same set of fields, so a field such as requestType, page
 * or isLoadMore decides how the next response is handled; change them only in the order the
 * existing handlers use.
 */
public class ArticlesDetailsActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private int commentMode;
    private PullToRefreshLayout refreshLayout;
    private PullableRecycleView recycleView;
    private LinearLayoutManager layoutManager;
    private TextView collectButton, commonButton, likeButton;
    private RelativeLayout commentLayout;
    private NewsCommonAdapter commentAdapter;
    private CustomGifView articleGifView;
    private ArrayList<NewsCommonResponseEntity.DataBeanX.DataBean> comments = new ArrayList<>();//评论
    private WebView webView;//显示文章的视图
    private ImageView likeImage;//点赞图标
    private CustomGifView likeGif;
    private TextView commentCountView, snapCountView;
    private RecommendArticleAdapter recommendAdapter;
    private String newsId;
    private CustomTitle titleView;
    private MentionEditText commentInput;
    private View loadingView, errorView, gifLoadingView;
    private int commentLikeState = -1;//当前被点击评论的点赞状态，0:未点赞 1:已点赞
    private String selectedCommentId;//当前被点击评论ID
    private TextView selectedLikeView;//当前被点击评论的点赞视图
    private NewsCommonResponseEntity.DataBeanX.DataBean selectedComment;
    /**
     * These are filled from the collection-state response and then changed locally after a like or
     * collect succeeds; collectState and likeState treat 0 as off and any other value as on.
     */
    private int commentCount, allFabulous, collectState, likeState;
    private boolean loadError = false;//排查加载错误状态
    private int requestType = 0;//0:初始化，1:点赞/取消赞文章，2:发送评论，3：收藏/取消收藏，4：点赞评论，5：取消点赞评论，6：查询文章是否可读
    private boolean likeClicked = false;//是否点击了点赞按钮
    private int keyboardOffset;
    private int commentLayoutHeight;//评论输入栏高度
    private int lastKeyboardHeight;//键盘的高度
    private String headPortrait;//头像地址
    private String userName;//用户名字
    /**
     * Decides how a comment response is merged: true appends the page to the list, false replaces
     * the list, as pull-down refresh, switching article and returning from comment detail all
     * need.
     */
    private boolean isLoadMore = true;//是否正在上拉加载
    /**
     * Starts at 1 and is only increased by onLoadMore; the loadComments callbacks step it back
     * when a load-more page brings nothing, so the same page is asked for again next time.
     */
    private int page = 1;//页码，用来做翻页
    private View bodyLayout;
    private String commentContent;//评论内容
    private int navBarHeight;
    /**
     * Measured in addCommentPlaceholder and used by computeScrollOffset, so the placeholder must
     * be added before the scroll offset is computed.
     */
    private int firstItemHeight;//第一个可见条目的高度
    private int titleHeight;
    /**
     * Root view height in pixels, stored by the keyboard listener; it is 0 until that listener has
     * run once, and both offset formulas subtract from it.
     */
    private int rootHeight;
    private View contentView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_articles_details;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The navigation bar height is added back in adjustCommentPosition because the measured
        // root height and the keyboard height are read against different bottoms.
        navBarHeight = StatusBarUtils.getNavigationBarHeight((Context) this);
        contentView = findViewById(R.id.rlview);
        findViewById(R.id.tv_send_comment).setOnClickListener(this);
        titleView = (CustomTitle) findViewById(R.id.title_news_detail);//初始化标题
        likeButton = (TextView) findViewById(R.id.tv_like_news);
        commonButton = (TextView) findViewById(R.id.tv_common_news);
        collectButton = (TextView) findViewById(R.id.tv_collection_news);
        likeButton.setOnClickListener(this);
        commonButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        // The article WebView is inflated without a parent and becomes the adapter's first header,
        // so the article scrolls together with the comments below it.
        webView = (WebView) LayoutInflater.from(this).inflate(R.layout.header_webview, null);
        initRecyclerView();
        // initRecyclerView must run first because it creates commentAdapter.
        commentAdapter.addHeaderView(webView);
        userName = UserConfig.getInstance().getUserName();
        headPortrait = UserConfig.getInstance().getHead();
        loadingView = findViewById(R.id.rl_article_lodding);
        gifLoadingView = findViewById(R.id.rl_gif);
        errorView = findViewById(R.id.img_load_error);
        articleGifView = (CustomGifView) findViewById(R.id.gifview_article);
        articleGifView.setMovieResource(R.raw.article);
        errorView.setOnClickListener(this);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view_news);
        refreshLayout.setOnRefreshListener(this);
        bodyLayout = findViewById(R.id.bodyLayout_news_detail);
        commentInput = (MentionEditText) findViewById(R.id.edit_input_comment);
        commentLayout = (RelativeLayout) findViewById(R.id.ll_input_comment);
        findViewById(R.id.tv_send_comment).setOnClickListener(this);
        // Without extras there is no newsId, so nothing is loaded and the screen stays on its
        // loading views.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            newsId = bundle.getString("newsId");
            loadArticle();
        }
        commentMode = 0;
        addCommentWatcher();
    }

    /**
     * Watches the comment input for a typed '@' and replaces it with a contact-picker round trip,
     * whose result comes back in onActivityResult under request code 200.
     */
    private void addCommentWatcher() {
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入框空的时候，什么都不做
                if (count == 1 && !TextUtils.isEmpty(s)) {
                    //获取所输进来的字符
                    final char charAt = s.toString().charAt(start);
                    final int selectionStart = commentInput.getSelectionStart();
                    if (charAt == '@') {
                        Intent mIntent = new Intent(ArticlesDetailsActivity.this, AddressBookActivity.class);
                        mIntent.putExtra("fromPage", "comment");
                        startActivityForResult(mIntent, 200);
                        //删除输入框中刚输入的@
                        commentInput.getText().delete(selectionStart - 1, selectionStart);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Starts every article load with the readable check (type 6); the page itself is loaded only
     * from the success handler when the server says the article still exists.
     */
    private void loadArticle() {
        if (!TextUtils.isEmpty(newsId)) {
            requestType = 6;
            ApiClient.getParent("article/readable", ApiRequests.idParamsMap(newsId), this, requestListener(6));
        }
    }

    //每个请求带上自己的类型，响应返回时按该类型处理
    private RequestErrorListener requestListener(final int type) {
        return new RequestErrorListener() {
            @Override
            public void onRequestFinished() {
                ArticlesDetailsActivity.this.onRequestFinished();
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                ArticlesDetailsActivity.this.onRequestError(call, e, id);
            }

            @Override
            public void onResponseSuccess(String response) {
                // Must come before the delegate call, because onResponseSuccess switches on
                // requestType.
                requestType = type;
                ArticlesDetailsActivity.this.onResponseSuccess(response);
            }
        };
    }


    //键盘弹出或收起时，重新调整UI
    private void listenKeyboard() {
        // Registered from onPageFinished. On every layout pass it works out the keyboard height
        // from the visible window frame and either hides the comment bar or scrolls the list so
        // the first item sits above the bar.
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);
                final int statusBarHeight = CommonUtils.getStatusBarHeight(ArticlesDetailsActivity.this);
                int screenHeight = bodyLayout.getRootView().getHeight();
                // The frame's top is forced to the status bar height so the visible height always
                // excludes the status bar, whether or not the window draws under it.
                if (r.top != statusBarHeight) {
                    r.top = statusBarHeight;
                }
                // Example: root height 1920, status bar 60 and frame bottom 1160 give 1920 - (1160
                // - 60) = 820 pixels of keyboard; with no keyboard and bottom 1920 the result is
                // 60.
                int keyboardHeight = screenHeight - (r.bottom - r.top);
                // Layout passes that do not change the keyboard height are ignored, so the scroll
                // and margin below run only when the keyboard opens, closes or resizes.
                if (keyboardHeight == lastKeyboardHeight) {
                    return;
                } else {
                    titleHeight = titleView.getHeight();
                    // measure(0, 0) uses unspecified specs, so the bar reports its wanted height
                    // even while it is GONE and has no laid-out height.
                    commentLayout.measure(0, 0);
                    commentLayoutHeight = commentLayout.getMeasuredHeight();
                    Logger.logError("mCommentView   cecece" + commentLayoutHeight);

                }
                lastKeyboardHeight = keyboardHeight;
                rootHeight = screenHeight;
                // Below 150 pixels the keyboard counts as hidden and the bar is dropped. The
                // exception is just after returning from the contact picker, when the keyboard may
                // not be back yet but the bar must stay.
                if (keyboardHeight < 150 && commentLayout != null && !returnedFromContacts) {//说明是隐藏键盘的状态
                    setCommentLayoutVisible(View.GONE, 0);
                } else {
                    Logger.logError("aaaaaaaaaa  ");
                    if (layoutManager != null) {
                        if (commentLayout != null && (commentLayout.getVisibility() == View.VISIBLE)) {
                            // Scrolls item 0, the article header, so that its bottom lines up just
                            // above the comment bar; the flag is cleared only once this has
                            // happened with the bar visible.
                            layoutManager.scrollToPositionWithOffset(0, computeScrollOffset(0));
                            returnedFromContacts = false;
                        }
                    }
                }
            }

        });
    }

    private boolean returnedFromContacts = false;//判断从通讯录返回的时候，不执行键盘收起逻辑

    /**
     * Computes how far below the list top item 0 must start so that its bottom meets the top of
     * the comment bar. It also moves the bar itself as a side effect. Example: root 1920, first
     * item 800, keyboard 820, title 150 and bar 120 give an offset of 30.
     */
    private int computeScrollOffset(int i) {
        int offset = rootHeight - firstItemHeight - lastKeyboardHeight - titleHeight - commentLayout.getHeight();
        adjustCommentPosition();
        return offset;
    }

    /**
     * 根据键盘高度调整评论输入栏的位置
     */
    public void adjustCommentPosition() {
        RelativeLayout.LayoutParams commentlp = (RelativeLayout.LayoutParams) commentLayout.getLayoutParams();
        // The bar's top margin puts it just above the keyboard inside the layout below the title.
        // Example: 1920 - 820 - 150 - 120 + 130 navigation bar gives a margin of 960.
        commentlp.topMargin = rootHeight//获取屏幕高度
                - lastKeyboardHeight//获取键盘的高度
                - titleHeight //获取标题高度
                - commentLayoutHeight//评论输入栏高度
                + navBarHeight;
        commentLayout.setLayoutParams(commentlp);
    }


    public void initRecyclerView() {
        recycleView = (PullableRecycleView) findViewById(R.id.recycle_news_detail);
        layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);
        // The adapter keeps the same comments list object, so the list is only ever cleared and
        // refilled in place, never replaced.
        commentAdapter = new NewsCommonAdapter(comments);
        recycleView.setAdapter(commentAdapter);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    commentLayout.getVisibility();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter != null) {
                    // The position comes from the adapter's own data, which holds comments only,
                    // so headers do not shift the index.
                    NewsCommonResponseEntity.DataBeanX.DataBean entiyt = (NewsCommonResponseEntity.DataBeanX.DataBean) adapter.getData().get(position);
                    //跳转到评论详情页
                    Bundle bundle = new Bundle();
                    bundle.putString("newsId", newsId);
                    bundle.putSerializable("commenInfo", entiyt);
                    CommonUtils.startActivityForResult(ArticlesDetailsActivity.this, RespondingCcommentsActivitry.class, bundle, 100);
                }

            }

        });
        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked comment is stored in fields because the like response arrives later
                // and updateCommentLike works on these stored references.
                selectedComment = (NewsCommonResponseEntity.DataBeanX.DataBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_common_zan:
                        selectedCommentId = selectedComment.getComment_id();
                        selectedLikeView = (TextView) view;
                        commentLikeState = selectedComment.getIs_fabulous();
                        // The current like flag of the comment decides whether to send a like
                        // (type 4) or a cancel (type 5); the flag is only updated after the server
                        // answers.
                        if (commentLikeState == 0) {
                            requestType = 4;
                            ApiClient.postJson("article/articleCommentFabulous", ApiRequests.buildArticleCommentIdJson(selectedCommentId), ArticlesDetailsActivity.this, requestListener(4));
                        } else {
                            requestType = 5;
                            ApiClient.postJson("article/cancelArticleCommentFabulous", ApiRequests.buildArticleCommentIdJson(selectedCommentId), ArticlesDetailsActivity.this, requestListener(5));

                        }
                        break;
                    case R.id.img_commentators:
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", selectedComment.getUser_id());
                        bundle.putString("fromPage", "comment");
                        CommonUtils.startActivity(ArticlesDetailsActivity.this, PersonalHomePageActivity.class, bundle, true);
                        break;
                    case R.id.rl_comment:
                        //跳转到评论详情页
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("newsId", newsId);
                        bundle1.putSerializable("commenInfo", selectedComment);
                        CommonUtils.startActivityForResult(ArticlesDetailsActivity.this, RespondingCcommentsActivitry.class, bundle1, 100);

                        break;
                }


            }

        });
    }

    /**
     * Builds the second list header with the counts, the like button and the recommendation list.
     * onPageFinished calls it only while recommendAdapter is still null, so it is added once per
     * activity even when switching articles.
     */
    public void addHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_news_details_header, null);
        likeImage = (ImageView) headerView.findViewById(R.id.img_news_like);
        likeImage.setOnClickListener(this);
        commentCountView = (TextView) headerView.findViewById(R.id.tv_all_comment_num);//评论总数
        snapCountView = (TextView) headerView.findViewById(R.id.tv_news_snap_num);//点赞总数
        commentAdapter.addHeaderView(headerView);
        RecyclerView recyclerVisw = (RecyclerView) headerView.findViewById(R.id.recycle_news_detail_recommend);
        recyclerVisw.setLayoutManager(new LinearLayoutManager(this));
        // recommendList is handed to the adapter by reference, and loadRecommendations refills
        // that same list.
        recommendAdapter = new RecommendArticleAdapter(recommendList);
        recyclerVisw.setAdapter(recommendAdapter);
        TextView recommendTv = (TextView) headerView.findViewById(R.id.tv_recommen);
        recommendTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView commentTv = (TextView) headerView.findViewById(R.id.tv_comment);
        commentTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        likeGif = (CustomGifView) headerView.findViewById(R.id.gif_like);
        likeGif.setMovieResource(R.raw.likw_news);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {//点击切换推荐文章
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Switching article goes straight to loadWebArticle and skips the readable check.
                // Comments are emptied now, and the page-1, replace-mode settings make the load
                // after onPageFinished start fresh.
                setCommentLayoutVisible(View.GONE, 0);
                if (adapter != null) {
                    RecommendResponseEntity.DataBean articleId = (RecommendResponseEntity.DataBean) adapter.getData().get(position);
                    newsId = articleId.getId();
                    //换文章后评论从第一页重新加载
                    page = 1;
                    isLoadMore = false;
                    comments.clear();
                    commentAdapter.notifyDataSetChanged();
                    loadWebArticle();

                }
            }
        });
    }


    /**
     * The three requests run in parallel with their own listeners, so they do not touch
     * requestType or the shared success handler.
     */
    private void loadArticleData(String newsId) {
        loadCollectionState(newsId);
        loadRecommendations(newsId);
        loadComments(newsId);
    }

    List<RecommendResponseEntity.DataBean> recommendList = new ArrayList<>();

    private void loadCollectionState(String newsId) {
        // Failures are ignored here, so if this request fails the counts and icons keep their last
        // values.
        ApiClient.getParent("article/getArticleFabulousCollection", ApiRequests.idParamsAltTwo(newsId), this, new RequestErrorListener() {
            @Override
            public void onRequestFinished() {

            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponseSuccess(String response) {
                // Only a response whose code equals the success code is parsed; any other code
                // leaves the state unchanged.
                if (CommonUtils.getCode(response).equals("100000")) {
                    NewsSnapcollect responseEntity = JsonUtils.fromJson2(response, NewsSnapcollect.class);
                    NewsSnapcollect.DataBean data = responseEntity.getData();
                    commentCount = data.getAllComment();
                    collectState = data.getIs_collection();
                    likeState = data.getIs_fabulous();
                    allFabulous = data.getAllFabulous();
                    // refreshCounts must run before refreshLikeState because refreshLikeState
                    // reads the like count back from snapCountView's text.
                    refreshCounts();
                    refreshCollectState();
                    refreshLikeState();
                }
            }
        });
    }

    /**
     * Writes the server counts into the header; the like count is later read back from this text,
     * so it must stay a plain integer.
     */
    public void refreshCounts() {
        snapCountView.setText("" + allFabulous);
        commentCountView.setText("(" + commentCount + ")");
    }

    public void loadComments(String newsId) {
        // Requests one page of comments for the current page value; whether the result is appended
        // or replaces the list depends on isLoadMore when the response arrives.
        ApiClient.getParent("article/articleComment", ApiRequests.idPageCameraParams(newsId, page), this, new RequestErrorListener() {
            @Override
            public void onRequestFinished() {

                stopRefreshing();
                if (isLoadMore && page > 1) {
                    page = page - 1;
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                stopRefreshing();
                // A failed load-more gives back the page number it took, so the next pull asks for
                // the same page again.
                if (isLoadMore && page > 1) {
                    page = page - 1;
                }
            }

            @Override
            public void onResponseSuccess(String response) {
                stopRefreshing();
                if (CommonUtils.getCode(response).equals("100000")) {
                    NewsCommonResponseEntity responseEntity = JsonUtils.fromJson2(response, NewsCommonResponseEntity.class);
                    List<NewsCommonResponseEntity.DataBeanX.DataBean> babyList = responseEntity.getData().getData();
                    // An empty page means there is nothing more; during paging the page number is
                    // stepped back, for example from 3 to 2.
                    if (babyList == null || babyList.size() == 0) {
                        stopRefreshing();
                        if (page > 1) {
                            page = page - 1;
                        }
                    } else {//正常获取服务端数据
                        //下拉刷新时先清空旧数据
                        if (!isLoadMore) {
                            if (comments != null && comments.size() != 0) {
                                comments.clear();
                            }
                        }

                        comments.addAll(babyList);
                        commentAdapter.notifyDataSetChanged();

                    }
                }
            }
        });
    }

    public void loadRecommendations(String newsId) {
        ApiClient.getParentLogged("article/relevantArticle", ApiRequests.idParamsAltTwo(newsId), this, new RequestErrorListener() {
            @Override
            public void onRequestFinished() {

            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponseSuccess(String response) {
                if (CommonUtils.getCode(response).equals("100000")) {
                    RecommendResponseEntity entiyt = JsonUtils.fromJson2(response, RecommendResponseEntity.class);
                    if (entiyt != null) {
                        List<RecommendResponseEntity.DataBean> dataList = entiyt.getData();
                        // The shared list is cleared and refilled rather than reassigned, so the
                        // adapter keeps seeing it.
                        if (recommendList != null && recommendList.size() != 0) {
                            recommendList.clear();
                        }
                        recommendList.addAll(dataList);
                        recommendAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, false);
    }

    /**
     * Draws the article like state and changes the displayed count only when the user pressed
     * like. The reset of likeClicked at the end means state reloads from loadCollectionState
     * redraw icons without touching the number.
     */
    public void refreshLikeState() {
        if (likeState == 0) {//刷新为未点赞的状态
            likeImage.setBackgroundResource(R.drawable.like_big_wnpty);
            DrawableUtils.setTextDrawable(this, likeButton, R.drawable.img_news_detail_zan, 1);
            // Integer.valueOf throws on text that is not a number, so the count view must hold
            // only digits, as refreshCounts writes it.
            int likeCount = Integer.valueOf(snapCountView.getText().toString());
            // On an un-like the count drops by one but never below zero. Example: "5" with
            // likeClicked becomes "4", while "0" stays "0".
            if (likeCount == 0 || !likeClicked) {//只有取消点赞时才减一
                snapCountView.setText("" + likeCount);
            } else {
                snapCountView.setText("" + (likeCount - 1));

            }
        } else {
            if (likeClicked) {
                likeGif.setVisibility(View.VISIBLE);
                // The raw animation is decoded only to read its length; the GIF view is hidden 100
                // ms before the animation ends. Example: a 1500 ms animation is hidden after 1400
                // ms.
                final Movie movie = Movie.decodeStream(getResources().openRawResource(R.raw.likw_news));
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        likeGif.setVisibility(View.GONE);
                    }
                }, movie.duration() - 100);
                // A successful like adds one to the displayed count, for example "5" becomes "6".
                int likeCount = Integer.valueOf(snapCountView.getText().toString()) + 1;
                snapCountView.setText("" + likeCount);

            } else {
                int likeCount = Integer.valueOf(snapCountView.getText().toString());
                snapCountView.setText("" + likeCount);

            }

            DrawableUtils.setTextDrawable(ArticlesDetailsActivity.this, likeButton, R.drawable.img_news_detail_zan_red, 1);
            likeImage.setBackgroundResource(R.drawable.likw_big_solid);
        }
        likeClicked = false;
    }

    public void refreshCollectState() {
        if (collectState == 0) {
            DrawableUtils.setTextDrawable(ArticlesDetailsActivity.this, collectButton, R.drawable.img_news_detail_collect, 1);
        } else {
            DrawableUtils.setTextDrawable(ArticlesDetailsActivity.this, collectButton, R.drawable.img_news_detail_collect_solid, 1);
        }
    }

    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        stopRefreshing();
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        super.onRequestError(call, e, id);
        stopRefreshing();
    }

    /**
     * Runs on success for every request made through requestListener, including the type 6
     * readable check. It uses requestType, which that listener has just set.
     */
    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        stopRefreshing();
        // Every branch runs only when the response code equals the success code. For any other
        // code only the readable check (type 6) acts, treating it as a deleted article.
        if (CommonUtils.getCode(response).equals("100000")) {
            switch (requestType) {
                case 1:
                    // The like state is flipped locally instead of read from the response, so it
                    // stays right only if each like or unlike request succeeds one at a time.
                    if (likeState == 1) {
                        likeState = 0;
                    } else {
                        likeState = 1;
                    }
                    refreshLikeState();
                    break;
                case 2://发送评论
                    // The new comment is built locally from commentContent, which was saved before
                    // the input was cleared, plus the id the server returned. It is appended at
                    // the end of the list without reloading.
                    SendCommentresponseEntity responseEntity = JsonUtils.fromJson2(response, SendCommentresponseEntity.class);
                    NewsCommonResponseEntity.DataBeanX.DataBean commentEntity = new NewsCommonResponseEntity.DataBeanX.DataBean();
                    commentEntity.setComment_id(responseEntity.getData().getComment_id());
                    commentEntity.setComment_content(commentContent);
                    commentEntity.setAddTiem(TimeFormatter.getNowDateTime());
                    commentEntity.setUser_name(userName);
                    commentEntity.setHead_portrait(headPortrait);
                    comments.add(commentEntity);
                    commentAdapter.notifyDataSetChanged();
                    commentCount++;
                    commentCountView.setText("(" + commentCount + ")");
                    break;
                case 3:
                    if (collectState == 0) {
                        collectState = 1;
                    } else {
                        collectState = 0;
                    }
                    refreshCollectState();
                    break;
                // Types 4 and 5 only set the target state; updateCommentLike then changes the
                // count and icon of the comment stored at click time.
                case 4:
                    commentLikeState = 1;
                    updateCommentLike();
                    break;
                case 5:
                    commentLikeState = 0;
                    updateCommentLike();
                    break;
                case 6://查询文章是否被删除
                    ArtilclereadableResponseEnyity fromJson2 = JsonUtils.fromJson2(response, ArtilclereadableResponseEnyity.class);
                    // A readable article goes on to load the page; otherwise the user is told the
                    // article was deleted and the screen closes.
                    if (fromJson2.getData().isState()) {
                        loadWebArticle();
                    } else {
                        ToastUtil.getInstance().show("文章已经删除");
                        finish();
                    }

                    break;
            }
        } else if (requestType == 6) {
            ToastUtil.getInstance().show("文章已经删除");
            finish();
        }

    }

    /**
     * 加载webview文章
     */
    public void loadWebArticle() {
        // The page URL carries the article id and the current user's token as query parameters.
        String newsUrl = "http://api.parenting.example/v11/parent/article/detail?id=" + newsId + "&token=" + UserConfig.getInstance().getToken();
        webView.loadUrl(newsUrl);
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so the page may load http resources
            // while being shown over https; the setting exists only from Lollipop on.
            settings.setMixedContentMode(0);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Marks this load as failed so the later onPageFinished call, which WebView still
                // makes, does not reveal the page or start the data requests.
                loadError = true;
                articleGifView.setPaused(true);
                gifLoadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }


            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Each new load starts clean: the error flag is cleared, the page is hidden and
                // the loading animation runs until the page finishes or fails.
                loadError = false;
                webView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                gifLoadingView.setVisibility(View.VISIBLE);
                articleGifView.setPaused(false);
                errorView.setVisibility(View.GONE);

            }

            @Override
            public void onPageFinished(WebView webViews, String s) {
                if (loadError) {
                    return;
                }
                // The second header is created on the first successful page only; later article
                // switches reuse it.
                if (recommendAdapter == null) {
                    addHeaderView();
                }
                articleGifView.setPaused(true);
                loadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                bodyLayout.setVisibility(View.VISIBLE);
                // The counts, recommendations and comments are fetched only after the page has
                // shown, and again for each newly loaded article.
                loadArticleData(newsId);
                listenKeyboard();

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, which leaves the loading views as onPageStarted
                // set them.
                handler.cancel();
            }
        });

    }

    /**
     * Changes the clicked comment's count text and its data entry together, so a rebind of that
     * row shows the same values. Example: a count of 3 liked becomes 4 with the flag 1; un-liking
     * 0 stays 0.
     */
    public void updateCommentLike() {
        if (selectedLikeView != null) {
            int comentLike = Integer.valueOf(selectedLikeView.getText().toString());
            if (commentLikeState == 0) {
                if (comentLike == 0) {
                    selectedLikeView.setText("" + 0);
                    selectedComment.setFabulous(0);
                } else {
                    selectedLikeView.setText("" + (comentLike - 1));
                    selectedComment.setFabulous((comentLike - 1));
                }
                selectedComment.setIs_fabulous(0);
                DrawableUtils.setTextDrawable(selectedLikeView.getContext(), selectedLikeView, R.drawable.img_common_zan, 1);
            } else {
                DrawableUtils.setTextDrawable(selectedLikeView.getContext(), selectedLikeView, R.drawable.img_comment_solid, 1);
                selectedLikeView.setText("" + (comentLike + 1));
                selectedComment.setIs_fabulous(1);
                selectedComment.setFabulous((comentLike + 1));
            }
        }
    }

    /**
     * VISIBLE opens the input bar, adds the scroll placeholder and shows the keyboard. GONE clears
     * the contact-picker flag, removes the placeholder and hides the keyboard. The position
     * argument is only passed on.
     */
    public void setCommentLayoutVisible(int state, int position) {
        commentLayout.setVisibility(state);
        if (state == View.VISIBLE) {
            commentLayoutHeight = commentLayout.getHeight();
            addCommentPlaceholder(position);
            commentInput.requestFocus();
            CommonUtils.showSoftInput(commentInput.getContext(), commentInput);
        } else if (View.GONE == state) {//说明键盘收起来了
            returnedFromContacts = false;
            // Focus is dropped only when the input is empty, so a half-written comment keeps its
            // text and focus when the bar hides.
            if (commentInput.getText().toString().equals("")) {
                commentInput.setText("");
                commentInput.clearFocus();
            }
            if (commentAdapter != null && commentAdapter.getFooterLayoutCount() != 0) {
                commentAdapter.removeAllFooterView();
            }
            CommonUtils.hideSoftInput(commentInput.getContext(), commentInput);

        }
    }


    /**
     * Adds one blank footer twice the height of the first visible item, so the list has room to
     * scroll the article header up above the input bar. A second call while a footer exists adds
     * nothing.
     */
    private void addCommentPlaceholder(int position) {
        int firstDisplayPosition = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(firstDisplayPosition);
        if (firstView != null && commentAdapter.getFooterLayoutCount() == 0) {
            firstItemHeight = firstView.getHeight();
            View bottomView = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = firstItemHeight * 2;
            bottomView.setLayoutParams(layoutParams);
            commentAdapter.addFooterView(bottomView);
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_like_news:
            case R.id.img_news_like:
                // likeClicked tells refreshLikeState to change the displayed count once this
                // request succeeds.
                likeClicked = true;
                requestType = 1;
                ApiClient.postJson("article/fabulous", ApiRequests.buildIdJson(newsId), ArticlesDetailsActivity.this, requestListener(1));
                break;
            case R.id.tv_common_news:

                // Opening the comment bar shows the keyboard, and the keyboard listener then
                // scrolls the list into place.
                setCommentLayoutVisible(View.VISIBLE, layoutManager.findLastVisibleItemPosition());
                break;
            case R.id.tv_collection_news:
                requestType = 3;
                ApiClient.postJson("article/collection", ApiRequests.buildIdJson(newsId), ArticlesDetailsActivity.this, requestListener(3));
                break;
            case R.id.tv_send_comment:
                commentContent = commentInput.getText().toString();
                if (TextUtils.isEmpty(commentContent)) {
                    ToastUtil.getInstance().show("请输入评论");
                } else {
                    // The mention data is turned into JSON and parsed back as AtuserInfo, then
                    // reduced to user id and type pairs for the request; with no mentions an empty
                    // list is sent.
                    List<AtuserInfo> clist = (List<AtuserInfo>) JsonUtils.fromJsonList(JsonUtils.toJson2(commentInput.getInfo()), new TypeToken<List<AtuserInfo>>() {
                    }.getType());
                    List<SubmitUserInfo> convertentity = new ArrayList<>();
                    if (clist != null && clist.size() != 0) {
                        SubmitUserInfo converBean;
                        for (int i = 0; i < clist.size(); i++) {
                            converBean = new SubmitUserInfo();
                            AtuserInfo.ConvertBean.UserBean user = clist.get(i).getConvert().getUser();
                            converBean.setUser_id(user.getUserId());
                            converBean.setUser_type(user.getType() + "");
                            convertentity.add(converBean);
                        }
                    }
                    Logger.logError("convertMetionString1  " + JsonUtils.toJson2(convertentity));
                    // The bar is hidden before sending, and the input is cleared right after the
                    // request is issued. The response uses the saved commentContent, not the
                    // input.
                    setCommentLayoutVisible(View.GONE, 0);
                    requestType = 2;
                    ApiClient.postJson("article/commentArticle", ApiRequests.buildArticleCommentJson(newsId, commentContent, "", JsonUtils.toJson2(convertentity)), ArticlesDetailsActivity.this, requestListener(2));
                    commentInput.setText("");

                }

                break;
            case R.id.tv_common_zan:
                requestType = 4;
                // Uses the comment chosen by the last row click; before any such click
                // selectedCommentId is null.
                ApiClient.postJson("article/articleCommentFabulous", ApiRequests.buildArticleCommentIdJson(selectedCommentId), ArticlesDetailsActivity.this, requestListener(4));
                break;
            case R.id.img_load_error:
                loadError = false;
                // A retry restarts from the readable check, not from the page load.
                loadArticle();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 100 comes back from the comment detail screen; a refreshComment flag reloads
            // page 1 in replace mode.
            if (requestCode == 100) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    boolean refreshComment = bundle.getBoolean("refreshComment");
                    if (refreshComment) {
                        isLoadMore = false;
                        page = 1;
                        loadComments(newsId);

                    }
                }
            } else if (requestCode == 200) {
                // Set before showing the bar so the keyboard listener keeps the bar up while the
                // keyboard comes back after the picker closes.
                returnedFromContacts = true;//从通讯录返回刷新界面，不会收起键盘
                setCommentLayoutVisible(View.VISIBLE, layoutManager.findLastVisibleItemPosition());
                User user = (User) data.getSerializableExtra("userInfo");
                // The picked user is inserted as a mention where the removed '@' was.
                commentInput.insert(user);

            }
        }

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isLoadMore = false;
        page = 1;
        loadComments(newsId);

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isLoadMore = true;
        // The page is raised before the request; the loadComments callbacks lower it again if
        // nothing came back.
        page++;
        loadComments(newsId);

    }


    /**
     * 结束刷新
     */
    @SuppressLint("HandlerLeak")
    public void stopRefreshing() {
        // Each call posts one message handled after 1000 ms. It ends the load-more or the refresh
        // depending on isLoadMore at that moment, not at the time of the call.
        new Handler() {
            @Override
            public void handleMessage(Message m) {
                if (isLoadMore) {
                    refreshLayout.finishLoadMore(0);
                } else {
                    refreshLayout.finishRefresh(0);
                }
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }
}
