/*
 * Shows a paged feed of dynamics for either the signed-in user or another user, under a header
 * view, with pull-to-refresh and load-more, and lets the user like, comment on, delete or block an
 * entry, open its detail, play its video or browse its images. The network calls pass this
 * activity as their callback, so replies arrive in onResponseSuccess, onRequestError and
 * onRequestFinished. The int field pendingAction records which request is in flight and picks the
 * branch that handles the reply; 100 stands for a list load. Click handlers store the clicked row,
 * its widgets and the dynamic id in fields before sending, and the reply branches read them back.
 * A global-layout listener measures the soft keyboard and keeps the comment box and the clicked
 * row above it.
 */
package com.norrator.ebabydemo.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.DynamicMultiAdapter;
import com.norrator.ebabydemo.adapter.MyDynamicAdapter;
import com.norrator.ebabydemo.adapter.provider.DynamicItemBinder;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.base.BaseApplication;
import com.norrator.ebabydemo.callback.DynamicActionListener;
import com.norrator.ebabydemo.entity.MyDynamicResponse;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.PermissionHelper;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.views.PullToRefreshLayout;
import com.norrator.ebabydemo.views.PullableRecycleView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PersonalDynamicActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, DynamicActionListener, PullToRefreshLayout.OnRefreshListener {
    private int screenHeight;
    private ImageView headBgImage;
    private ImageView userHeadImage;
    /**
     * Id of the dynamic last liked or picked for delete or block; the comment request and the
     * delete request both send this value.
     */
    private String dynamicId;
    private View headerView;
    /**
     * 0 when the picked dynamic was created by the signed-in user, so the dialog offers delete; 1
     * when it belongs to someone else, so the dialog offers block.
     */
    private int isOwner;




    /**
     * Tens part of clickedPosition, set together with columnIndex (the ones part) and passed to
     * the comment handler.
     */
    private int rowIndex;
    private int columnIndex;
    private View hairButton;
    private String commentText;
    private List<MyDynamicResponse.DataBeanX.DataBean> dynamicList = new ArrayList<MyDynamicResponse.DataBeanX.DataBean>();

    private TextView commentCountView;

    private PullableRecycleView recyclerView;
    /**
     * Index into dynamicList of the row last acted on; for delete and block it is the view tag
     * minus one, because the tag counts the header row.
     */
    private int clickedPosition;
    private int imagePosition;
    private MyDynamicAdapter myDynamicAdapter;
    private DynamicMultiAdapter adapter;
    private RelativeLayout dynamicRootLayout;
    //底部输入框
    private EditText commentEdit;
    private TextView titleText;
    private RelativeLayout commentBox;
    /**
     * Last keyboard height seen by the global-layout listener; the listener compares against it to
     * skip repeated callbacks with an unchanged height.
     */
    private int keyboardHeight;
    private int commentBoxHeight;
    private RelativeLayout titleBar;
    private String currentUserId;
    private int headerHeight;
    private int titleHeight;
    /**
     * Header height minus title bar height, both taken from measure(0, 0) in initViews.
     */
    private int scrollOffsetMax;
    private TextView zanCountView;
    private ImageView clickedImageView;
    private PullToRefreshLayout refreshLayout;
    /**
     * true means the running request is a load-more and false means a refresh. stopRefreshing
     * uses it to pick which footer or header to close.
     */
    private boolean isLoadMore = true;
    private int pageNumber = 1;
    private List<String> imageUrls = new ArrayList<>();
    private View emptyView;
    private View imageSourceView;
    /**
     * Selects the reply branch in onResponseSuccess: 1 like, 2 comment, 3 delete, 100 list load.
     * Every branch and error path sets it back to 100.
     */
    private int pendingAction = 100;
    private TextView clickedTextView;
    /**
     * itemScrollTop from the last upward scroll; a downward scroll shows the publish button again
     * only after moving above this value.
     */
    private int lastScrollOffset = 0;
    private String userName;
    private String userType;
    /**
     * 0 when showing the signed-in user's own feed, 1 when showing another user's feed; set in
     * readIntentArgs.
     */
    private int isSelfMode = 1;
    private String userId;
    private View backButton;
    /**
     * Endpoint used by loadDynamics; chosen in readIntentArgs by whether a userType extra was
     * passed.
     */
    private String requestPath;
    private LinearLayoutManager layoutManager;
    /**
     * Height of the row being commented on, measured in adjustCommentPosition and used by
     * computeCommentOffset.
     */
    private int itemHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_dynamic;
    }


    @Override
    protected void initViews() {
        super.initViews();
        titleText = (TextView) findViewById(R.id.tv_title_user_dynamic);
        emptyView = findViewById(R.id.tv_empty);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);
        dynamicRootLayout = (RelativeLayout) findViewById(R.id.rl_mydynamic_view);
        titleBar = (RelativeLayout) findViewById(R.id.title_mydynamic);

        commentEdit = (EditText) findViewById(R.id.edit_input_comment);
        commentBox = (RelativeLayout) findViewById(R.id.ll_input_comment);
        hairButton = findViewById(R.id.img_hair_ynamics);

        recyclerView = (PullableRecycleView) findViewById(R.id.trcycle_my_dynamic);
        adapter = new DynamicMultiAdapter(dynamicList, this);
        // The header is inflated against the list's parent with attachToRoot false, so it gets
        // layout params without being added there; it is added to the adapter below.
        headerView = getLayoutInflater().inflate(R.layout.top_view_my_dynamic, (ViewGroup) recyclerView.getParent(), false);
        // measure(0, 0) gives an unconstrained measure so heights are known before the first
        // layout; the pre-draw listener later replaces titleHeight with the laid-out value.
        headerView.measure(0, 0);
        titleBar.measure(0, 0);
        headBgImage = (ImageView) headerView.findViewById(R.id.img_head_bg);
        userHeadImage = (ImageView) headerView.findViewById(R.id.img_user_head);
        titleHeight = titleBar.getMeasuredHeight();
        headerHeight = headerView.getMeasuredHeight();

        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);
        // Adding the header makes adapter position 0 the header, so a data index i shows at
        // position i + 1, which the keyboard and delete code rely on.
        adapter.addHeaderView(headerView);
        headerView.findViewById(R.id.img_back_mydynamic).setOnClickListener(this);
        adapter.setDragEnabled(false);
        adapter.setSwipeEnabled(true);
        StatusBarUtils.setTranslucentForView(this, 0, hairButton);
        scrollOffsetMax = headerHeight - titleHeight;
        //获取头像和昵称
        readIntentArgs();
        //设置recyclerView的滑动事件
        setupRecyclerScroll();

        //适配键盘刘海屏
        setupKeyboardListener();
        // Does nothing when called.
        initEmptyHook();
        adapter.setOnItemClickListener(this);
        hairButton.setOnClickListener(this);

    }


    /**
     * 监听键盘的高度
     */
    private void setupKeyboardListener() {
        //获取标题栏的高度
        titleBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so titleHeight is read once, after the first
                // layout pass.
                titleBar.getViewTreeObserver().removeOnPreDrawListener(this);
                titleHeight = titleBar.getHeight();
                return true;
            }
        });

        //监听键盘
        dynamicRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取可见区域
                dynamicRootLayout.getWindowVisibleDisplayFrame(r);
                int statusBarHeight = CommonUtils.getStatusBarHeight(PersonalDynamicActivity.this);//状态栏高度
                int displayHeight = PersonalDynamicActivity.this.dynamicRootLayout.getRootView().getHeight();
                // r.top is forced to the status bar height, so the keyboard height reflects only
                // the bottom edge of the visible frame and not a translucent status bar.
                if (r.top != statusBarHeight) {
                    r.top = statusBarHeight;
                }
                //计算键盘高度
                int keyboardHeight = displayHeight - (r.bottom - r.top);
                if (keyboardHeight == PersonalDynamicActivity.this.keyboardHeight) {
                    //防止重复回调
                    return;
                }
                commentBoxHeight = commentBox.getHeight();
                PersonalDynamicActivity.this.keyboardHeight = keyboardHeight;
                PersonalDynamicActivity.this.screenHeight = displayHeight;
                //当键盘弹起高度小于150从原视图恢复
                if (keyboardHeight < 150) {
                    // A keyboard height change that ends below 150 hides the comment box, which
                    // also clears the text, drops the spacer footer and hides the keyboard.
                    if (commentBox != null) {
                        setCommentBoxVisible(View.GONE, clickedPosition);
                        return;
                    }


                } else {
                    if (layoutManager != null) {
                        if (commentBox != null) {
                            if (commentBox.getVisibility() == View.VISIBLE) {
                                //键盘弹起,根据键盘高度重新定位输入框位置
                                layoutManager.scrollToPositionWithOffset(clickedPosition + 1, computeCommentOffset(clickedPosition));
                            }
                        }

                    }
                }
            }
        });
    }


    private void setupRecyclerScroll() {
        backButton = findViewById(R.id.img_back_my_dynamic);
        backButton.setOnClickListener(this);
        findViewById(R.id.tv_send_comment).setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        fetchFirstPage();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                View childAt = layoutManager.findViewByPosition(firstVisibleItemPosition);
                if (childAt == null) {
                    //列表为空时没有可见条目
                    return;
                }
                int itemHeight = childAt.getHeight();
                // Estimates how far the list has scrolled by using the first visible row's height
                // for every row before it. Example: position 1, height 500, top -60 gives 500 + 60
                // = 560.
                int itemScrollTop = firstVisibleItemPosition * itemHeight - childAt.getTop();
                if (dy > 0) {
                    //向上滑动
                    if (itemScrollTop > 40) {
                        if (hairButton.getVisibility() == View.VISIBLE) {
                            hairButton.setVisibility(View.GONE);

                        }

                    }
                    lastScrollOffset = itemScrollTop;
                } else {
                    //向下滑动，重新显示发布按钮
                    if (hairButton.getVisibility() == View.GONE) {
                        if (itemScrollTop < lastScrollOffset) {
                            hairButton.setVisibility(View.VISIBLE);

                        }
                    }

                }


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Swipe is turned on again on every resume, not only once in initViews.
        adapter.setSwipeEnabled(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back_mydynamic:
                finish();

                break;
            case R.id.img_back_my_dynamic:
                finish();
                break;
            case R.id.img_hair_ynamics:
                CommonUtils.startActivity(this, HairDynamicActivity.class, false);
                break;
            case R.id.tv_send_comment:
                //评论点击
                commentText = commentEdit.getText().toString();

                // An empty input shows a toast and sends nothing; the comment box stays open.
                if (TextUtils.isEmpty(commentText)) {
                    Toast.makeText(BaseApplication.appContext, "请输入评论", Toast.LENGTH_SHORT).show();
                    return;
                }
                setCommentBoxVisible(View.GONE, clickedPosition);
                // pendingAction is set to 2 so the comment response is handled by the comment
                // branch.
                pendingAction = 2;
                // The reply lands in onResponseSuccess, case 2, which uses commentText, rowIndex
                // and columnIndex stored earlier.
                ApiClient.postJson("dynamic/comment", ApiRequests.buildSnapContentJson(dynamicId, commentText), this, this);

                break;
            case R.id.tv_no_save:
                //关闭底部弹出框
                DialogHelper.getInstance().dismissBottomDialog();
                // Cancelling the dialog sets pendingAction back from the 3 that onDeleteDynamic
                // set.
                pendingAction = 100;
                break;
            case R.id.tv_save_img:
                //删除或者屏蔽
                DialogHelper.getInstance().dismissBottomDialog();

                if (isOwner == 0) {
                    //删除
                    ApiClient.postJson("dynamic/delDynamic", ApiRequests.buildDynamicTokenJson(dynamicId), this, this);
                } else {
                    //屏蔽
                    pendingAction = 100;
                    // Blocking is done only locally: the entry is dropped from the list and no
                    // request is sent.
                    dynamicList.remove(clickedPosition);
                    adapter.notifyDataSetChanged();

                }
                break;

            default:
                break;
        }
    }

    private void fetchFirstPage() {
        // When offline, no request is sent and isLoadMore is left unchanged.
        if (!ApiClient.isNetworkAvailable(this)) {
            return;
        }
        loadDynamics(1);
        // isLoadMore is false here, so the delayed finish closes the refresh header rather than
        // the load-more footer.
        isLoadMore = false;

    }

    //获取页面传递的参数
    private void readIntentArgs() {
        // Runs from initViews before setupRecyclerScroll, whose first fetch needs the requestPath,
        // userType and userId set here.
        currentUserId = loginInfo.getData().getUser_id();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String headImg = bundle.getString("headImg");
            if (!TextUtils.isEmpty(headImg)) {
                if (headImg.contains("http")) {
                    // A full image URL has a fixed host prefix removed before loading, so the
                    // loader gets the remaining path; other values pass through as they are.
                    headImg = headImg.replace("https://api.service.example/", "");
                }
            }
            ImageLoader.loadCircleImage(userHeadImage, headImg, R.drawable.small_teacher_header);
            ImageLoader.loadCircleImage(headBgImage, headImg, R.drawable.small_teacher_header);

            userType = bundle.getString("userType");
            // No userType extra means the signed-in user's own feed: their id, type "2" and the
            // own-feed endpoint. Otherwise the extras name another user and the title shows their
            // name.
            if (TextUtils.isEmpty(userType)) {
                userId = loginInfo.getData().getUser_id();
                isSelfMode = 0;
                userType = "2";
                requestPath = "dynamic/myDynamic";
            } else {
                isSelfMode = 1;
                userName = bundle.getString("userName");
                titleText.setText(userName == null ? "" : userName);
                userId = bundle.getString("userId");
                userType = bundle.getString("userType");
                requestPath = "dynamic/userDynamic";
            }


        }

    }


    /**
     * 点击九宫格图片
     */
    @Override
    public void onImageClick(int imagePosition, List<MyDynamicResponse.ImageInfo> dataBeans, View v) {
        this.imagePosition = imagePosition;
        // The list is cleared first, so the size check below is always true and the list is
        // rebuilt from dataBeans on every click.
        imageUrls.clear();

        if (imageUrls == null || imageUrls.size() == 0) {
            for (int i = 0; i < dataBeans.size(); i++) {
                imageUrls.add(dataBeans.get(i).getImgUrl());
                Logger.logError("imng" + dataBeans.get(i).getImgUrl());
            }
        }
        imageSourceView = v;
        //申请权限，通过后展示图片
        PermissionHelper.getInstance(this, this).requestStoragePermissions();

    }

    @Override
    public void onCommentDynamic(String dynamicId, View view, MyDynamicAdapter myDynamicAdapter, TextView commentCount) {

    }


    /**
     * 点赞
     */
    @Override
    public void onZanDynamic(String dynamicId, ImageView zanImageView, TextView textView, TextView zanCountView) {
        clickedImageView = zanImageView;
        // The like icon's tag must hold an Integer row index, or this cast throws. Example: tag 23
        // gives rowIndex 2 and columnIndex 3.
        clickedPosition = (int) zanImageView.getTag();
        this.dynamicId = dynamicId;
        rowIndex = clickedPosition / 10;
        columnIndex = clickedPosition - (clickedPosition / 10) * 10;

        clickedTextView = textView;
        this.zanCountView = zanCountView;
        // With an empty id nothing is sent and pendingAction keeps its value.
        if (!TextUtils.isEmpty(dynamicId)) {
            pendingAction = 1;
            ApiClient.postJsonV2("dynamic/fabulous", ApiRequests.buildDynamicIdJson(this.dynamicId), this, this);
        }
    }


    @Override
    public void onDeleteDynamic(String dynamicId, String userId, View view) {
        pendingAction = 3;
        // The tag is the row's layout position, which counts the header row.
        clickedPosition = (int) view.getTag() - 1;
        rowIndex = clickedPosition / 10;
        this.dynamicId = dynamicId;
        Logger.logError("mUserId" + this.userId + "   " + userId);
        // Comparing the row's creator id with the signed-in id decides whether the dialog built in
        // itemView says delete or block.
        if (currentUserId.equals(userId)) {
            //删除自己的动态
            isOwner = 0;
        } else {
            //屏蔽别人的动态
            isOwner = 1;
        }


        //删除或屏蔽的底部弹出框
        DialogHelper.getInstance().showBottomDialog(this, this, R.layout.dialog_save_picture);


    }

    @Override
    public void onPlayVideo(String videoUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("url", videoUrl);
        CommonUtils.startActivity(this, VideoActivirty.class, bundle, false);

    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        //刷新
        this.isLoadMore = false;
        // A refresh always restarts at page 1, so the reply replaces the list instead of appending
        // to it.
        pageNumber = 1;
        loadDynamics(pageNumber);
    }

    private void loadDynamics(int pageNumber) {
        // Sends the page number with the userType and userId chosen in readIntentArgs to
        // requestPath.
        ApiClient.getParentV2(requestPath, ApiRequests.userListParams(pageNumber, userType, userId), this, this);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isLoadMore = true;
        // pageNumber advances before the request; a failed load-more moves it back, so the next
        // try asks for the same page.
        pageNumber++;
        loadDynamics(pageNumber);
    }

    @Override
    public void onResponseSuccess(String response) {
        // Every reply closes the refresh header or load-more footer, including replies to like,
        // comment and delete.
        stopRefreshing();
        String code = JsonUtils.getJsonValue(response, "code");
        String data = JsonUtils.getJsonValue(response, "msg");
        Logger.logError(data);
        // Any other code shows the msg text as a toast and sets pendingAction back to 100 without
        // changing the list.
        if (code.equals("100000")) {
            switch (pendingAction) {
                case 2:
                    //评论
                    pendingAction = 100;
                    DynamicItemBinder.getInstance().filterDynamicsByKey(commentText, dynamicList, columnIndex, myDynamicAdapter, rowIndex, commentCountView, false);

                    break;
                case 1:
                    //点赞
                    pendingAction = 100;
                    String zanCountText = zanCountView.getText().toString();
                    // The count view must hold a plain integer; Integer.valueOf throws on any
                    // other text.
                    int zanCount = Integer.valueOf(zanCountText);
                    // A msg containing "取消" (cancel) means the like was withdrawn, so the count
                    // drops by one but not below 0; otherwise it rises by one and the icon
                    // switches to the liked image.
                    if (data.contains("取消")) {
                        if (zanCount == 0) {
                            zanCountView.setText("0");
                        } else {
                            zanCountView.setText((zanCount - 1) + "");
                        }
                        clickedImageView.setBackgroundResource(R.drawable.zan_unselector);
                    } else {
                        zanCountView.setText((zanCount + 1) + "");
                        clickedImageView.setBackgroundResource(R.drawable.zan);
                    }
                    break;
                case 3:
                    //删除动态
                    pendingAction = 100;
                    // clickedPosition is a data index (tag minus one), so the removed entry is the
                    // one that was clicked.
                    dynamicList.remove(clickedPosition);
                    adapter.notifyDataSetChanged();

                    break;

                case 100:
                    MyDynamicResponse myDynamicResponse = JsonUtils.fromJson2(response, MyDynamicResponse.class);
                    List<MyDynamicResponse.DataBeanX.DataBean> dataBeans = myDynamicResponse.getData().getData();
                    // An empty page leaves the list as it was, so a load-more past the end appends
                    // nothing.
                    if (dataBeans == null || dataBeans.size() == 0) {
                        //没有数据
                    } else {
                        // Page 1 replaces the list; later pages append to it.
                        if (pageNumber == 1) {
                            if (dynamicList != null && dynamicList.size() != 0) {
                                dynamicList.clear();
                            }
                            dynamicList.addAll(dataBeans);
                        } else {
                            dynamicList.addAll(dataBeans);

                        }

                    }
                    adapter.notifyDataSetChanged();
                    // The empty view is shown only when the list holds no entries after this
                    // reply.
                    if (dynamicList != null && dynamicList.size() != 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        } else {
            pendingAction = 100;
            ToastUtil.getInstance().show(data);
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        // Moves a failed load-more back one page so the next pull asks for the same page; replies
        // to like, comment and delete do not change the page.
        if (pendingAction == 100 && isLoadMore && pageNumber > 1) {
            pageNumber--;
        }
        pendingAction = 100;
        stopRefreshing();
    }

    @Override
    public void onRequestFinished() {
        // Uses the same page rollback and pendingAction reset as onRequestError.
        if (pendingAction == 100 && isLoadMore && pageNumber > 1) {
            pageNumber--;
        }
        pendingAction = 100;
        stopRefreshing();
    }

    public void stopRefreshing() {
        // The Handler is bound to the calling thread's Looper and runs after 1000 ms; it reads
        // isLoadMore when it runs, not when it was posted.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isLoadMore) {
                    refreshLayout.finishLoadMore(0);
                } else {
                    refreshLayout.finishRefresh(0);
                }
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }


    /**
     * 设置评论框的可见性
     */
    public void setCommentBoxVisible(int visibility, int position) {
        commentBox.setVisibility(visibility);
        //根据键盘状态更新评论框的位置
        adjustCommentPosition(position);
        if (visibility == View.VISIBLE) {
            commentEdit.requestFocus();
            CommonUtils.showSoftInput(commentEdit.getContext(), commentEdit);
        } else if (View.GONE == visibility) {

            commentEdit.setText("");
            commentEdit.clearFocus();
            if (adapter != null) {
                //移除底部占位视图
                if (adapter.getFooterLayoutCount() != 0) {
                    adapter.removeAllFooterView();
                }

            }
            CommonUtils.hideSoftInput(commentEdit.getContext(), commentEdit);
        }
    }


    //根据键盘状态更新评论框的位置
    private void adjustCommentPosition(int position) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // position + 1 skips the header, and subtracting the first visible position turns the
        // adapter position into a child index. Example: position 3 with first visible 2 gives
        // child 2. A row that is off screen gives null and nothing changes.
        View childAt = layoutManager.getChildAt(position + 1 - firstVisibleItemPosition);
        if (childAt != null) {

            // For the last entry, a spacer footer twice the row's height is added, so the list can
            // scroll that row up above the keyboard.
            if (dynamicList.size() == position + 1) {
                //是最后一条数据
                itemHeight = childAt.getHeight();
                View view = new View(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = itemHeight * 2;
                view.setLayoutParams(params);
                adapter.addFooterView(view);
            } else {
                itemHeight = childAt.getHeight();
            }

        }
    }


    private int computeCommentOffset(int position) {
        // Distance from the top of the list at which the clicked row is placed. Example: screen
        // 2000, item 400, keyboard 920 gives 680.
        int commentHeight = screenHeight - itemHeight - keyboardHeight;
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) commentBox.getLayoutParams();
        // Places the comment box so its middle sits at the keyboard's top edge. Example: 2000 -
        // 920 - 120 / 2 = 1020.
        layoutParam.topMargin = screenHeight - keyboardHeight - commentBoxHeight / 2;
        commentBox.setLayoutParams(layoutParam);
        return commentHeight;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to PermissionHelper, which drives the rest of the permission flow.
        PermissionHelper.getInstance(this, this).onRequestPermissionsResult(requestCode, permissions, grantResults);


    }

    /**
     * 权限回调后展示九宫格图片
     */
    @Override
    public void onIndexChanged(int currentIndex) {
        //展示图片
        DialogHelper.getInstance().showImageBrowser(this, imagePosition, (ArrayList<String>) imageUrls, (ImageView) imageSourceView);

    }

    /**
     * 底部弹出框
     */
    @Override
    public void itemView(View view) {
        TextView saveTxt = (TextView) view.findViewById(R.id.tv_save_img);
        saveTxt.setOnClickListener(this);
        view.findViewById(R.id.tv_no_save).setOnClickListener(this);
        // The confirm button's text follows isOwner, which onDeleteDynamic sets before the dialog
        // is shown.
        if (isOwner == 0) {
            saveTxt.setText("删除");
        } else {
            saveTxt.setText("屏蔽");
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter != null) {
            // Reads the entry from the adapter's own data list at the given position and sends its
            // id and the whole entry to the detail screen.
            MyDynamicResponse.DataBeanX.DataBean dataBean = ((List<MyDynamicResponse.DataBeanX.DataBean>) adapter.getData()).get(position);
            String dynamicId = dataBean.getDynamic_id();
            Bundle bundle = new Bundle();
            bundle.putString("dynamicId", dynamicId);
            bundle.putSerializable("dynamicInfo", dataBean);
            CommonUtils.startActivity(this, DynamicDetailActivity.class, bundle, false);

        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter != null) {
            MyDynamicResponse.DataBeanX.DataBean dataBean = ((List<MyDynamicResponse.DataBeanX.DataBean>) adapter.getData()).get(position);
            //评论、头像
            int id = view.getId();
            // Only the comment area and the avatar are handled; the comment area opens the detail
            // screen, and the avatar opens the creator's home page with their id and type.
            switch (id) {
                case R.id.ll_comment_dynamic:
                    String dynamicId = dataBean.getDynamic_id();
                    Bundle bundle = new Bundle();
                    bundle.putString("dynamicId", dynamicId);
                    bundle.putSerializable("dynamicInfo", dataBean);
                    CommonUtils.startActivity(this, DynamicDetailActivity.class, bundle, false);
                    break;
                case R.id.img_dynamic_head:
                    String userId = dataBean.getDynamic_create_id();
                    int userType = dataBean.getDynamic_type();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("userId", userId);
                    bundle1.putString("userType", userType + "");
                    bundle1.putString("fromPage", "dynamic");
                    //进入个人主页
                    CommonUtils.startActivity(this, PersonalHomePageActivity.class, bundle1, false);
                    break;
                default:
                    break;

            }
        }
    }

    private void initEmptyHook() {

    }


}
