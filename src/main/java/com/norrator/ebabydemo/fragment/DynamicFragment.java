/*
 * Shows a paged feed of dynamics in a RecyclerView and handles likes, comments, deletes, local
 * hiding and new posts. Every server reply arrives in onResponseSuccess, which branches on
 * actionType, so that field must hold the right value before each request goes out; each branch
 * other than a list load resets it to 100. Like and comment replies reload the page holding the
 * item, and that page's reply swaps the one item in place. Rows hidden on this device are kept in
 * hiddenPositions, so list positions can be mapped back to the server's page and offset. A global
 * layout listener watches the keyboard to place the comment input and scroll the commented row
 * above it.
 */
package com.norrator.ebabydemo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.google.gson.reflect.TypeToken;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.HairDynamicActivity;
import com.norrator.ebabydemo.activity.VideoActivirty;
import com.norrator.ebabydemo.adapter.DynamicMultiAdapter;
import com.norrator.ebabydemo.adapter.MyDynamicAdapter;
import com.norrator.ebabydemo.adapter.provider.DynamicItemBinder;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.callback.DynamicActionListener;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.entity.MyDynamicResponse;
import com.norrator.ebabydemo.entity.response.LoginResponseEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.views.EndlessScrollListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as its own adapter callback, request listener and dialog view callback, so one instance
 * receives item taps, server replies and inflated dialog roots.
 */
public class DynamicFragment extends BaseFragment implements DynamicActionListener, RequestErrorListener, DialogHelper.ItemViewCallback {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DynamicMultiAdapter adapter;

    /**
     * Page last requested by load-more or refresh; item reloads pass pageIndex as the argument and
     * leave this field untouched.
     */
    private int page = 1;
    private boolean appendMode = true;
    private final static int DEFAULT_PAGE_SIZE = 10;
    /**
     * List given to the adapter at construction; it is only changed in place, never reassigned,
     * and each change is followed by a notify call.
     */
    private List<MyDynamicResponse.DataBeanX.DataBean> dynamicList = new ArrayList<>();
    /**
     * Feed restored from UserConfig at start; when it is non-empty it is shown instead of a first
     * network load.
     */
    private List<MyDynamicResponse.DataBeanX.DataBean> cachedData;
    /**
     * List position of the row last acted on, read from the tapped view's tag; later replies and
     * dialog clicks use it, so a second action overwrites the first one's target.
     */
    private int selectedPosition;
    // 100: load list, 1: like, 2: comment, 3: delete
    private int actionType = 100;
    /**
     * Cleared when a list load returns no items and set again by pull-to-refresh; load-more sends
     * nothing while it is false.
     */
    private boolean hasMore = true;
    private TextView fabulousCountView;
    private String commentText;
    private String dynamicId;
    private TextView commentCountView;
    private String userId;
    /**
     * 0 when the logged-in user id equals the row's user id, 1 otherwise; it picks the dialog
     * label and whether tv_save_img deletes on the server or hides the row locally.
     */
    private int ownerFlag;
    /**
     * One-based page that holds the item at selectedPosition when the server's feed is split into
     * pages of DEFAULT_PAGE_SIZE. For example, feed position 23 gives page 3.
     */
    private int pageIndex;
    /**
     * Offset of that item within its page. For example, feed position 23 gives 3.
     */
    private int positionInPage;
    /**
     * Feed positions, as the server's pages count them, of the rows hidden on this device, in
     * ascending order. A first-page reload shows those rows again.
     */
    private List<Integer> hiddenPositions = new ArrayList<>();
    private TextView fabulousTextView;
    private View titleBar;
    private TextView hairDynamicsView;
    private RelativeLayout bodyLayout;
    private EditText commentInput;
    private RelativeLayout commentInputLayout;
    /**
     * Height of the post button plus its bottom margin, measured once before the first draw; it
     * stays 0 until then, which keeps the scroll listener from showing the button.
     */
    private int titleHeight;
    /**
     * Offset recorded on the last downward scroll; an upward scroll shows the button again only
     * once its offset is below this.
     */
    private int lastOffsetDown;
    private int lastOffsetUp;
    /**
     * Last computed difference between the root height and the visible frame; besides feeding
     * computeCommentTop, it lets the layout listener skip passes where the value did not change.
     */
    private int keyboardHeight;
    private ImageView fabulousIcon;
    private MyDynamicAdapter commentAdapter;
    private String userName;
    private int titleBarHeight;
    /**
     * Top margin of an item layout, read once in onCommentDynamic and used in both results of
     * computeCommentTop.
     */
    private int itemTopMargin;
    private int rootHeight;
    /**
     * Height of the commented row, set by updateItemHeight only when that row is attached.
     */
    private int itemHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        titleBar = getActivity().findViewById(R.id.rl_dynamci_title);
        hairDynamicsView = contentView.findViewById(R.id.tv_hair_ynamics);
        bodyLayout = contentView.findViewById(R.id.bodyLayout);
        commentInput = contentView.findViewById(R.id.edit_input_comment);
        commentInputLayout = contentView.findViewById(R.id.ll_input_comment);

        recyclerView = contentView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = contentView.findViewById(R.id.layout_swipe_refresh);
        adapter = new DynamicMultiAdapter(dynamicList, this);
        recyclerView.setAdapter(adapter);

        bindListeners(contentView);

        // The cache is a serialized string that holds JSON, so it is deserialized first and then
        // parsed with a TypeToken so Gson builds DataBean elements. Either failure is only printed
        // and leaves cachedData null, which leads to a network refresh below.
        try {
            cachedData = (List<MyDynamicResponse.DataBeanX.DataBean>) JsonUtils.fromJsonList((String) CommonUtils.deserializeFromString(UserConfig.getInstance().getDynamicInfo()), new TypeToken<List<MyDynamicResponse.DataBeanX.DataBean>>() {
            }.getType());


        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Cached items are shown without any request, so they stay as cached until a
        // pull-to-refresh or another reload runs.
        if (cachedData != null && cachedData.size() != 0) {
            dynamicList.addAll(cachedData);
            adapter.notifyDataSetChanged();
        } else {
            refreshData();
        }
        setupLayoutListeners();
    }

    @Override
    protected void initData() {
        super.initData();
        // Without a stored login response, userName and userId stay null.
        LoginResponseEntity loginResponse = UserConfig.getInstance().getLoginResponse();
        if (loginResponse != null) {
            userName = loginResponse.getData().getUser_name();
            userId = loginResponse.getData().getUser_id();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The row flags are static and other screens turn the delete menu off; the feed shows it.
        if (!DynamicMultiAdapter.dragEnabled) {
            adapter.setDragEnabled(true);
            adapter.notifyDataSetChanged();
        }
    }

    private void setupLayoutListeners() {
        ViewTreeObserver.OnPreDrawListener tvPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on the first call, so the height is measured once; it is later compared
                // with the scroll offset to decide when to hide the button.
                hairDynamicsView.getViewTreeObserver().removeOnPreDrawListener(this);
                titleHeight = hairDynamicsView.getHeight();
                int bottomMargin = ((RelativeLayout.LayoutParams) hairDynamicsView.getLayoutParams()).bottomMargin;
                titleHeight += bottomMargin;
                return true;
            }
        };
        hairDynamicsView.getViewTreeObserver().addOnPreDrawListener(tvPreDrawListener);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect currentRect = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(currentRect);
                int statusBarHeight = CommonUtils.getStatusBarHeight(getActivity());
                int rootViewHeight = bodyLayout.getRootView().getHeight();
                // Pinning the top to the status bar height makes the difference below depend only
                // on where the frame's bottom lies.
                if (currentRect.top != statusBarHeight) {
                    currentRect.top = statusBarHeight;
                }
                int displayHeight = currentRect.bottom - currentRect.top;
                // With a 1920 px root, a 72 px status bar and no keyboard (bottom 1920), height is
                // 72, under the 150 threshold, so the input is closed; with the frame's bottom at
                // 1100 the height is 892 and the keyboard counts as open.
                int height = rootViewHeight - displayHeight;
                if (height == keyboardHeight) {
                    return;
                }
                // These three values feed computeCommentTop, so they are refreshed before any
                // scroll below.
                titleBarHeight = titleBar.getHeight();
                keyboardHeight = height;
                rootHeight = rootViewHeight;

                // Closing the keyboard therefore also closes the comment input and clears its
                // text.
                if (height < 150) {
                    if (commentInputLayout != null) {
                        setCommentVisibility(View.GONE, selectedPosition);
                    }
                } else {
                    // The row is scrolled only while the comment input is showing, using the
                    // offset from computeCommentTop, which also moves the input above the
                    // keyboard.
                    if (layoutManager != null && commentInputLayout != null && commentInputLayout.getVisibility() == View.VISIBLE) {
                        int toMoveItem = selectedPosition;
                        int topOffset = computeCommentTop(toMoveItem);
                        layoutManager.scrollToPositionWithOffset(toMoveItem, topOffset);
                    }
                }
            }
        };
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Position in the server's feed of the row at this list position, counting the rows hidden
     * here before it.
     */
    private int feedPosition(int listPosition) {
        // Walks hiddenPositions in ascending order and steps past each hidden row at or before the
        // running position. With hidden [2, 5], list position 4 becomes 5 at the first entry, and
        // that 5 then matches the second entry, giving feed position 6; in the order [5, 2] the
        // chained skip would be missed and the result would be 5.
        int position = listPosition;
        for (int hidden : hiddenPositions) {
            if (hidden <= position) {
                position++;
            }
        }
        return position;
    }

    private void requestDynamics(int page, boolean hasLoading) {
        // Does not set actionType, so the reply is read as a list load only while actionType is
        // 100; the item cases in onResponseSuccess reset it before calling this.
        ApiClient.getParentLogged("getDynamic", ApiRequests.pageWithEquipmentParams(page), getActivity(), this, hasLoading);
    }

    private void bindListeners(View contentView) {
        contentView.findViewById(R.id.tv_send_comment).setOnClickListener(this);
        hairDynamicsView.setOnClickListener(this);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int currentPage) {
                // Clearing pageIndex sends the reply to the append branch of onResponseSuccess
                // instead of replacing a single item.
                if (hasMore) {
                    appendMode = true;
                    // A plain next page: appended, not matched to an acted-on item.
                    pageIndex = 0;
                    page = page + 1;
                    requestDynamics(page, true);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 1 and pageIndex to 0 makes the reply replace the whole list
                // and clear hiddenPositions.
                hasMore = true;
                appendMode = false;
                pageIndex = 0;
                page = 1;
                requestDynamics(page, false);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int currentFirstVisible = layoutManager.findFirstVisibleItemPosition();
                View childAt = layoutManager.findViewByPosition(currentFirstVisible);
                if (childAt == null) {
                    return;
                }
                // Estimates scroll distance as if every row had the first visible row's height:
                // first visible row 3, 500 px tall with its top at -120, gives 3 * 500 + 120 =
                // 1620.
                int offset = currentFirstVisible * childAt.getHeight() - childAt.getTop();
                if (dy > 0) {
                    // Scrolling down past the button's own height hides the post button; scrolling
                    // up shows it again once the offset drops below the last downward offset.
                    if (offset > titleHeight) {
                        if (hairDynamicsView.getVisibility() == View.VISIBLE) {
                            hairDynamicsView.setVisibility(View.GONE);
                        }
                    }
                    lastOffsetDown = offset;
                } else {
                    if (titleHeight != 0 && hairDynamicsView.getVisibility() == View.GONE && offset < lastOffsetDown) {
                        hairDynamicsView.setVisibility(View.VISIBLE);
                    }
                    lastOffsetUp = offset;
                }
            }
        });
    }


    public void refreshData() {
        // Posted to the refresh layout so it runs later on the UI thread; initViews calls this
        // while the views are still being set up.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                appendMode = false;
                page = 1;
                pageIndex = 0;
                requestDynamics(page, false);
                refreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onResponseSuccess(String responseJson) {
        // The spinner is stopped for every reply, whatever actionType holds.
        refreshLayout.setRefreshing(false);
        String code = CommonUtils.getCode(responseJson);
        if (code.equals("100000")) {
            switch (actionType) {
                case 100:

                    MyDynamicResponse dynamicResponse = JsonUtils.fromJson2(responseJson, MyDynamicResponse.class);
                    if (dynamicResponse.getData() == null) {
                        return;
                    }
                    List<MyDynamicResponse.DataBeanX.DataBean> dynamicsList = dynamicResponse.getData().getData();
                    // An empty page stops load-more and leaves the current list untouched, even on
                    // a first-page load.
                    if (dynamicsList == null || dynamicsList.size() == 0) {
                        hasMore = false;
                        ToastUtil.getInstance().show("暂无更多数据");

                    } else {
                        // Only a first-page load that is not an item reload replaces the list: a
                        // like on a first-page item also requests page 1 but has pageIndex 1, so
                        // it takes the replace branch. A full replace also clears hiddenPositions
                        // and the stored dynamicInfo, then stores the new list through
                        // cacheDynamicList.
                        if (page == 1 && pageIndex == 0) {
                            hiddenPositions.clear();
                            if (dynamicList != null && dynamicList.size() != 0) {
                                UserConfig.getInstance().clearBabyDiaryInfo("dynamicInfo");
                                dynamicList.clear();
                            }
                            dynamicList.addAll(dynamicsList);
                            adapter.notifyDataSetChanged();
                            DynamicItemBinder.getInstance().cacheDynamicList(dynamicList);
                            adapter.notifyDataSetChanged();

                        } else {
                            // pageIndex is set by item actions and cleared by load-more, so a
                            // load-more page is appended.
                            int targetPosition = pageIndex - 1;
                            // The row at selectedPosition is replaced by the entry at
                            // positionInPage of the reloaded page. With selectedPosition 12 and
                            // nothing hidden, feed position 12 gives pageIndex 2 and
                            // positionInPage 2, so dynamicsList.get(2) takes its place; the page
                            // must hold more than positionInPage entries.
                            boolean shouldRefresh = targetPosition >= 0;
                            if (shouldRefresh) {
                                dynamicList.remove(selectedPosition);
                                MyDynamicResponse.DataBeanX.DataBean dataBean = dynamicsList.get(positionInPage);
                                dynamicList.add(selectedPosition, dataBean);
                                adapter.notifyItemChanged(selectedPosition);
                            } else {
                                dynamicList.addAll(dynamicsList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 1:
                    // Reset before the reload so its reply goes through the list-load case.
                    actionType = 100;
                    // The row's views are updated at once through DynamicItemBinder, ahead of the
                    // page reload.
                    DynamicItemBinder.getInstance().filterDynamicsByView(fabulousIcon, fabulousCountView, pageIndex, dynamicList, positionInPage, fabulousTextView,false);
                    // Reloads the page holding the item; its reply replaces the item with the new
                    // like state and count.
                    requestDynamics(pageIndex, false);
                    break;
                case 2:
                    actionType = 100;
                    DynamicItemBinder.getInstance().filterDynamicsByKey(commentText, dynamicList, positionInPage, commentAdapter, pageIndex, commentCountView,false);
                    // Same reload as for a like, to show the new comment count.
                    requestDynamics(pageIndex, false);
                    break;
                case 3:
                    actionType = 100;
                    // Hidden rows after the deleted one move up a place in the server's feed.
                    int deletedPosition = feedPosition(selectedPosition);
                    for (int i = 0; i < hiddenPositions.size(); i++) {
                        if (hiddenPositions.get(i) > deletedPosition) {
                            hiddenPositions.set(i, hiddenPositions.get(i) - 1);
                        }
                    }
                    // The cache is rewritten only when the deleted item was on the first page.
                    dynamicList.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                    // pageIndex here is the value set in onDeleteDynamic.
                    if (pageIndex == 1) {
                        DynamicItemBinder.getInstance().cacheDynamicList(dynamicList);
                    }
                    break;
            }
        } else {
            // A non-success code also clears actionType, so the next reply is read as a list load,
            // and shows the server's message.
            actionType = 100;
            ToastUtil.getInstance().show(CommonUtils.getMsg(responseJson));
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        refreshLayout.setRefreshing(false);
        // Resets actionType so a later list reload is not taken for the failed action.
        actionType = 100;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Each post option opens HairDynamicActivity with request code 1 and a "hairTYpe"
            // extra; a RESULT_OK return reloads the feed through onActivityResult.
            case R.id.tv_fair_text:
                DialogHelper.getInstance().dismissBottomDialog();
                Bundle bundle = new Bundle();
                bundle.putString("hairTYpe", "text");
                startActivityForResult(new Intent(getActivity(), HairDynamicActivity.class).putExtras(bundle), 1);
                break;
            case R.id.tv_fair_video:
                DialogHelper.getInstance().dismissBottomDialog();
                Bundle bundleV = new Bundle();
                bundleV.putString("hairTYpe", "video");
                startActivityForResult(new Intent(getActivity(), HairDynamicActivity.class).putExtras(bundleV), 1);
                break;
            case R.id.tv_fair_photo:
                DialogHelper.getInstance().dismissBottomDialog();
                Bundle bundlePhoto = new Bundle();
                bundlePhoto.putString("hairTYpe", "image");
                startActivityForResult(new Intent(getActivity(), HairDynamicActivity.class).putExtras(bundlePhoto), 1);
                break;
            case R.id.tv_close_dailog:
                DialogHelper.getInstance().dismissBottomDialog();
                break;
            case R.id.tv_save_img:
                DialogHelper.getInstance().dismissBottomDialog();
                // ownerFlag 0 means the current user owns the dynamic, so only then is a delete
                // request sent. The "屏蔽" path sends nothing and hides the row on this device.
                if (ownerFlag == 0) {
                    actionType = 3;
                    ApiClient.postJson("dynamic/delDynamic", ApiRequests.buildDynamicTokenJson(dynamicId), getActivity(), this);
                } else {
                    // No request is sent, so actionType is reset here. The feed position is
                    // recorded before the row is removed, and the list is sorted so feedPosition
                    // can walk it in order.
                    actionType = 100;
                    hiddenPositions.add(feedPosition(selectedPosition));
                    Collections.sort(hiddenPositions);
                    dynamicList.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                }

                break;
            case R.id.tv_no_save:
                DialogHelper.getInstance().dismissBottomDialog();
                // Cancelling changes nothing but actionType.
                actionType = 100;
                break;
            case R.id.tv_hair_ynamics:
                DialogHelper.getInstance().showBottomDialog(getActivity(), this, R.layout.dialog_hair_dynamic);
                break;

            case R.id.tv_send_comment:
                // commentText is read before the input is closed, because closing it clears the
                // text; the comment goes to dynamicId, the row chosen in onCommentDynamic.
                commentText = commentInput.getText().toString();
                if (TextUtils.isEmpty(commentText)) {
                    ToastUtil.getInstance().show("请输入评论");
                    return;
                }
                setCommentVisibility(View.GONE, selectedPosition);
                actionType = 2;
                ApiClient.postJson("dynamic/comment", ApiRequests.buildSnapContentJson(dynamicId, commentText), getActivity(), this);
                break;
        }
    }

    @Override
    public void itemView(View view) {
        // DialogHelper hands over the inflated dialog root; its id tells which layout it is, and
        // its buttons are wired to this fragment's onClick.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.dialog_dynamic:
                view.findViewById(R.id.tv_fair_text).setOnClickListener(this);
                view.findViewById(R.id.tv_fair_video).setOnClickListener(this);
                view.findViewById(R.id.tv_fair_photo).setOnClickListener(this);
                view.findViewById(R.id.tv_close_dailog).setOnClickListener(this);
                break;
            case R.id.dialog_save_picture:

                TextView tvDelete = view.findViewById(R.id.tv_save_img);
                tvDelete.setOnClickListener(this);
                view.findViewById(R.id.tv_no_save).setOnClickListener(this);
                // ownerFlag is set in onDeleteDynamic before this dialog is shown.
                if (ownerFlag == 0) {
                    tvDelete.setText("删除");
                } else {
                    tvDelete.setText("屏蔽");
                }
                break;
        }
    }

    public void setCommentVisibility(int visibility, int position) {
        commentInputLayout.setVisibility(visibility);
        // Runs for both visibilities before the keyboard changes; when closing, any spacer it adds
        // for the last row is removed again below.
        updateItemHeight(position);
        if (View.VISIBLE == visibility) {
            // Opening the keyboard triggers the global layout listener, which then scrolls the row
            // into place.
            commentInput.requestFocus();
            CommonUtils.showSoftInput(commentInput.getContext(), commentInput);
        } else if (View.GONE == visibility) {
            commentInput.setText("");
            commentInput.clearFocus();
            if (adapter != null) {
                int footerLayoutCount = adapter.getFooterLayoutCount();
                if (footerLayoutCount != 0) {
                    adapter.removeAllFooterView();
                }
            }

            CommonUtils.hideSoftInput(commentInput.getContext(), commentInput);

        }
    }

    private void updateItemHeight(int commentPosition) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        // getChildAt takes an index among attached children, so the list position is turned into
        // an offset from the first visible row: first visible 5 and row 7 give child 2. If the row
        // is not attached, itemHeight keeps its previous value.
        View lastView = layoutManager.getChildAt(commentPosition - firstPosition);
        if (lastView != null) {
            if (dynamicList.size() == commentPosition + 1) {
                itemHeight = lastView.getHeight();
                // Extra space below the last item so it can scroll above the keyboard
                View newView = new View(getActivity());
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // A 400 px last row gets an 800 px spacer footer.
                lp2.height = itemHeight * 2;
                newView.setLayoutParams(lp2);
                adapter.addFooterView(newView);
            } else {
                itemHeight = lastView.getHeight();
            }
        }
    }

    private int computeCommentTop(int position) {
        // Offset for scrollToPositionWithOffset that places the row above the keyboard. With root
        // 1920, item 400, keyboard 800, title bar 120 and margin 20 it gives 1920 - 400 - 800 - 60
        // - 20 = 640.
        int topOfRoot = rootHeight - itemHeight - keyboardHeight - titleBarHeight / 2 - itemTopMargin;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentInputLayout.getLayoutParams();
        // The same inputs give 980 for the input's top margin, which puts the comment bar just
        // above the keyboard.
        int scopeTop = rootHeight - keyboardHeight - titleBarHeight - itemTopMargin;
        Logger.logError(rootHeight + "----" + keyboardHeight);
        params.topMargin = scopeTop;
        commentInputLayout.setLayoutParams(params);
        return topOfRoot;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; the request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            refreshData();
        }
    }

    @Override
    public void onImageClick(int imagePosition, List<MyDynamicResponse.ImageInfo> urls, View imageView) {
        // Copies just the URLs; the list is created as an ArrayList, so the cast below holds.
        List<String> urlsStr = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            urlsStr.add(urls.get(i).getImgUrl());

        }
        DialogHelper.getInstance().showImageBrowser(getActivity(), imagePosition, (ArrayList<String>) urlsStr, (ImageView) imageView);
    }

    @Override
    public void onZanDynamic(String dynamicId, ImageView imageView, TextView fabulousCount, TextView fabulousText) {
        fabulousIcon = imageView;
        this.actionType = 1;
        // The tag must be an Integer list position; page and offset come from the feed position,
        // so hidden rows do not shift them.
        this.selectedPosition = (int) imageView.getTag();
        this.dynamicId = dynamicId;

        int feedPosition = feedPosition(selectedPosition);
        // Integer division splits the feed position: 9 gives page 1, offset 9, and 10 gives page
        // 2, offset 0.
        this.pageIndex = feedPosition / DEFAULT_PAGE_SIZE + 1;
        this.positionInPage = feedPosition - feedPosition / DEFAULT_PAGE_SIZE * DEFAULT_PAGE_SIZE;
        fabulousCountView = fabulousCount;
        fabulousTextView = fabulousText;
        ApiClient.postJson("dynamic/fabulous", ApiRequests.buildDynamicIdJson(dynamicId), getActivity(), this);
    }

    @Override
    public void onDeleteDynamic(String dynamicID, String compareUserId, View tag1) {
        this.selectedPosition = (int) tag1.getTag();
        // Here the page comes straight from the list position, and positionInPage keeps its value
        // from an earlier action; case 3 reads only pageIndex.
        this.pageIndex = this.selectedPosition / DEFAULT_PAGE_SIZE + 1;
        this.dynamicId = dynamicID;
        Logger.logError("mUserId== " + userId);
        Logger.logError("userId== " + compareUserId);
        if (userId.equals(compareUserId)) {
            this.ownerFlag = 0;
        } else {
            this.ownerFlag = 1;
        }
        // The dialog's buttons are wired in itemView, which also picks the label from ownerFlag.
        DialogHelper.getInstance().showBottomDialog(getActivity(), this, R.layout.dialog_save_picture);
    }

    @Override
    public void onCommentDynamic(String dynamicID, View tag, MyDynamicAdapter commentAdapter, TextView commentCount) {
        this.commentAdapter = commentAdapter;
        commentCountView = commentCount;
        selectedPosition = (int) tag.getTag();
        this.dynamicId = dynamicID;
        int feedPosition = feedPosition(selectedPosition);
        this.pageIndex = feedPosition / DEFAULT_PAGE_SIZE + 1;
        this.positionInPage = feedPosition - feedPosition / DEFAULT_PAGE_SIZE * DEFAULT_PAGE_SIZE;
        // Read from the first view with this id in the activity, and kept once it is non-zero.
        if (itemTopMargin == 0) {
            itemTopMargin = ((LinearLayout.LayoutParams) getActivity().findViewById(R.id.line_dynamic_item).getLayoutParams()).topMargin;
        }
        // Shows the input and keyboard; the row is scrolled later, when the layout listener sees
        // the keyboard open.
        setCommentVisibility(View.VISIBLE, selectedPosition);
    }

    @Override
    public void onPlayVideo(String videoPath) {
        Bundle bundle = new Bundle();
        bundle.putString("url", videoPath);
        // The video path travels as the "url" extra.
        CommonUtils.startActivity(getActivity(), VideoActivirty.class, bundle, false);
    }
}
