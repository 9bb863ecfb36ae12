/*
 * Shows a paged list of interaction messages from "news/parentNews" and lets the user reply to
 * one, with a comment box held just above the soft keyboard. Tapping an item's reply icon records
 * that item's ids and position, then shows the input box and keyboard. A global layout listener
 * then measures the keyboard and scrolls the item and the box above it. Typing '@' opens the
 * address book with request code 200, and onActivityResult inserts the chosen user as a mention.
 * The shared field requestType must be set before each request, since onResponseSuccess reads it
 * to tell a list page (0) from a comment reply (1); isLoadMore and pageNumber choose between
 * appending and replacing.
 */
package com.norrator.ebabydemo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.AddressBookActivity;
import com.norrator.ebabydemo.activity.ArticlesDetailsActivity;
import com.norrator.ebabydemo.activity.DynamicDetailActivity;
import com.norrator.ebabydemo.adapter.InteractionAdapter;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.entity.SubmitUserInfo;
import com.norrator.ebabydemo.entity.User;
import com.norrator.ebabydemo.entity.response.InteractionMessageResponseEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.views.PullToRefreshLayout;
import com.norrator.ebabydemo.views.PullableRecycleView;

import hxqm.ebaby.mentionedittext.edit.MentionEditText;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class InteractionCommentFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {


    private PullToRefreshLayout refreshLayout;//下拉刷新布局
    private LinearLayoutManager layoutManager;
    private InteractionAdapter adapter;
    private RelativeLayout inputLayout;//输入框布局
    private RelativeLayout bodyLayout;
    private MentionEditText inputEditText;
    /**
     * The adapter is built on this same list object, so the clear and addAll calls in
     * onResponseSuccess change what it shows once notifyDataSetChanged runs.
     */
    private ArrayList<InteractionMessageResponseEntity.DataBean> dataList = new ArrayList<>();
    private int requestType = 0; // 0:获取新闻列表，1：评论
    /**
     * Sent as the page size of each list request and also handed to the adapter.
     */
    private int pageSize = 3;
    /**
     * Still true for the first load from onResume, so that page is appended to the empty list.
     */
    private boolean isLoadMore = true;//true:加载更多，false:下拉刷新
    private int pageNumber = 1;
    /**
     * 用于标记输入框是否是从通讯录页面返回后显示的
     */
    private boolean inputVisible = false;
    /**
     * These heights are in pixels, filled by the global layout listener and addBottomSpacer, and
     * combined in adjustCommentPosition.
     */
    private int titleHeight;//标题栏高度
    private int statusBarHeight;
    /**
     * Set by the global layout listener when a new height is measured, and preset from UserConfig
     * on return from the address book.
     */
    private int keyboardHeight;//键盘高度
    private int inputLayoutHeight;//输入框高度
    private int itemHeight;//item高度
    private int rootHeight;//根节点高度
    private int functionBarHeight;
    /**
     * Adapter position of the item whose reply icon was last tapped; the scroll, the spacer and
     * the box placement all work from it.
     */
    private int commentPosition;
    /**
     * The target and text of the comment being written: onItemChildClick sets the ids and type,
     * onClick sets the text and mentions, and both endpoints receive them.
     */
    private String contentId;
    private int contentType;
    private String mentionedUsers;
    private String commentId;
    private String commentText;
    private View titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_interaction;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        View functionBar = getActivity().findViewById(R.id.ll_function);
        // Read once here; getHeight() gives 0 if the host's function bar has not been laid out
        // yet, and this value is subtracted in adjustCommentPosition.
        functionBarHeight = functionBar.getHeight();
        // adjustCommentPosition adds it back into the scroll offset.
        statusBarHeight = StatusBarUtils.getStatusBarHeight((Context) getActivity());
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
        // Needs bodyLayout, inputEditText and inputLayout, so it runs after they are looked up.
        setupInputListeners();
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
        // Page 1 is loaded only while the list is empty and the fragment is visible, so returning
        // to a filled list does not reload it.
        if ((dataList == null || dataList.size() == 0) && getUserVisibleHint() && dataList.size() == 0) {
            loadInteractions(1);
        }
    }

    private void loadInteractions(int pageNumber) {
        // Set before the call so the reply is handled as a list page; the parameter, not the
        // field, is the page sent.
        requestType = 0;
        ApiClient.getParentV2("news/parentNews", ApiRequests.newsListParams(pageNumber, pageSize), getActivity(), this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {
        isLoadMore = false;
        pageNumber = 1;
        loadInteractions(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        isLoadMore = true;
        pageNumber++;
        loadInteractions(pageNumber);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter != null) {
            InteractionMessageResponseEntity.DataBean interactionBean = (InteractionMessageResponseEntity.DataBean) adapter.getData().get(position);
            // An item without a comment id clears the id of an earlier click.
            Object id = interactionBean.getComment_id();
            if (id != null) {
                commentId = id + "";//评论id
            } else {
                commentId = null;
            }
            contentId = interactionBean.getContent_id();
            contentType = interactionBean.getContent_type();
            int i = view.getId();
            // Only the reply icon opens the input box; other child clicks still overwrite the
            // target ids and type.
            if (i == R.id.img_response_comment) {
                commentPosition = position;
                setCommentVisible(View.VISIBLE, commentPosition);
            }
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        super.onRequestError(call, e, id);
        stopRefreshing();
        // Only a failed list request during load-more steps the page back, e.g. pageNumber 3
        // becomes 2; page 1 is never lowered.
        if (requestType == 0 && isLoadMore && pageNumber > 1) {
            pageNumber--;
        }
    }


    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        // Called before the code check, so the spinner stops even when the server returns an error
        // code.
        stopRefreshing();
        // Any code other than "100000" drops the reply without changing the list or showing a
        // message.
        if (!CommonUtils.getCode(response).equals("100000")) {
            return;
        }
        switch (requestType) {
            case 0:
                InteractionMessageResponseEntity entity = JsonUtils.fromJson2(response, InteractionMessageResponseEntity.class);
                if (entity == null) {
                    return;
                }
                List<InteractionMessageResponseEntity.DataBean> list = entity.getData();

                // An empty page during load-more steps pageNumber back so the same page is asked
                // for again; on a refresh the old rows are kept.
                if (list == null || list.size() == 0) {
                    if (isLoadMore) {
                        pageNumber--;
                    }
                    return;
                }
                // A refresh replaces the list; a load-more, or the first load with isLoadMore
                // still true, appends.
                if (!isLoadMore) {
                    if (dataList != null && dataList.size() != 0) {
                        dataList.clear();
                    }
                }
                dataList.addAll(list);
                adapter.notifyDataSetChanged();
                break;
            case 1:
                // A comment reply only shows the server's message; the list is not reloaded.
                ToastUtil.getInstance().show(CommonUtils.getMsg(response));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.tv_send_comment == id) {
            commentText = inputEditText.getText().toString();
            // Empty text sends nothing and leaves the box open.
            if (TextUtils.isEmpty(commentText)) {
                ToastUtil.getInstance().show("请输入评论");
                return;
            }
            // mentionedUsers is cleared when this comment has no mentions.
            List<SubmitUserInfo> subUserJsonList = CommonUtils.parseAtUsers(inputEditText);
            if (subUserJsonList != null && subUserJsonList.size() != 0) {
                mentionedUsers = JsonUtils.toJson2(subUserJsonList);
            } else {
                mentionedUsers = null;
            }
            // Set before posting so onResponseSuccess treats the reply as a comment result.
            requestType = 1;
            // Content type 1 posts to the article endpoint and any other type to the dynamic
            // endpoint; the two builders take commentId and mentionedUsers in opposite order.
            if (contentType == 1) {//文章
                ApiClient.postJsonV2("article/commentArticle", ApiRequests.buildArticleCommentJson(contentId, commentText, commentId, mentionedUsers), getActivity(), this);
            } else {
                ApiClient.postJsonV2("dynamic/comment", ApiRequests.buildCommentJson(contentId, commentText, mentionedUsers, commentId), getActivity(), this);
            }
            // The box is hidden and its text cleared right after the request is sent, without
            // waiting for the reply.
            setCommentVisible(View.GONE, commentPosition);
            inputEditText.setText("");
            return;
        }
    }

    @Override
    public void onRequestFinished() {
        super.onRequestFinished();
        stopRefreshing();
        // Same page step-back as onRequestError, applied when a request finishes.
        if (requestType == 0 && isLoadMore && pageNumber > 1) {
            pageNumber--;
        }
    }

    /**
     * stop refresh
     */
    public void stopRefreshing() {
        // A new Handler is made on each call; its message fires 1000 ms later and picks the
        // spinner from isLoadMore as it is then.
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

    /**
     * 当键盘弹起后将评论与评论框放到键盘之上
     *
     * @return 评论项滚动的偏移量
     */
    private int adjustCommentPosition(int position) {
        // Offset for scrollToPositionWithOffset: e.g. rootHeight 1920, itemHeight 300,
        // keyboardHeight 800, inputLayoutHeight 120, titleHeight 150 and statusBarHeight 60 give
        // 1620 - 920 - 150 + 60 = 610.
        int bottomMargin = (rootHeight - itemHeight) - (keyboardHeight + inputLayoutHeight) - titleHeight + statusBarHeight;
        RelativeLayout.LayoutParams inputLp = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
        // Top margin of the input box: with the numbers above and functionBarHeight 140 it is 1920
        // - 800 - 150 - 120 - 140 = 710.
        int inputMarginTop = rootHeight - keyboardHeight - titleHeight - inputLayoutHeight - functionBarHeight;
        inputLp.topMargin = inputMarginTop;
        inputLayout.setLayoutParams(inputLp);
        return bottomMargin;
    }

    /**
     * 设置评论布局显示还是隐藏
     *
     * @param visibility
     */
    private void setCommentVisible(int visibility, int position) {
        inputLayout.setVisibility(visibility);
        Logger.logError("aaaa" + visibility);
        if (visibility == View.VISIBLE) {
            // The spacer and itemHeight are set before the keyboard opens, because the layout pass
            // the keyboard causes reads itemHeight in adjustCommentPosition.
            addBottomSpacer(position);
            inputEditText.requestFocus();
            CommonUtils.showSoftInput(inputEditText.getContext(), inputEditText);
        } else if (View.GONE == visibility) {
            // Clearing the flag lets a later small-keyboard layout pass hide the box again.
            inputVisible = false;
            // Focus is dropped only when the box is empty; unsent text keeps it.
            if (inputEditText.getText().toString().equals("")) {
                inputEditText.setText("");
                inputEditText.clearFocus();
            }
            if (adapter != null) {
                // Removes the spacer that addBottomSpacer adds under the last item.
                if (adapter.getFooterLayoutCount() != 0) {
                    adapter.removeAllFooterView();
                }
            }
            CommonUtils.hideSoftInput(inputEditText.getContext(), inputEditText);
        }
    }

    private void addBottomSpacer(int position) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // Turns the adapter position into an index among the shown rows, e.g. first visible 4 and
        // position 6 give child 2; when no child is found, itemHeight keeps its old value.
        View comment = layoutManager.getChildAt(position - firstVisibleItemPosition);
        if (comment != null) {
            Logger.logError(dataList.size() + " =  " + position);
            // For the last item there is nothing below it to scroll into place, so one spacer
            // twice the item's height is added as a footer. The getFooterLayoutCount() check keeps
            // it from being added twice.
            if (dataList.size() == position + 1) {
                if (adapter.getFooterLayoutCount() == 0) {
                    itemHeight = comment.getHeight();
                    View view = new View(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = itemHeight * 2;
                    view.setLayoutParams(params);
                    adapter.addFooterView(view);
                }
            } else {
                itemHeight = comment.getHeight();
            }
        }
    }

    private void setupInputListeners() {
        // The title bar belongs to the host activity; the layout listener reads its height.
        titleView = getActivity().findViewById(R.id.title_interaction);
        /**
         * 监听@
         */
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /*
                 * 输入变化时，检测输入的字符串
                 */
                if (count == 1 && !TextUtils.isEmpty(s)) {
                    char inputChar = s.toString().charAt(start);
                    int selectionIndex = inputEditText.getSelectionStart();

                    if (inputChar == '@') {//检测到"@"
                        //进入通讯录

                        Intent intent = new Intent(getActivity(), AddressBookActivity.class);
                        intent.putExtra("fromPage", "comment");
                        // Request code 200 is the one onActivityResult checks for.
                        startActivityForResult(intent, 200);

                        //删除@符号
                        inputEditText.getText().delete(selectionIndex - 1, selectionIndex);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int statusBarH = CommonUtils.getStatusBarHeight(getActivity());//状态栏高度
                int screenHeight = bodyLayout.getRootView().getHeight();
                // The visible frame's top is forced to the status bar height, so the keyboard
                // height is the screen height minus the visible height: e.g. screen 1920, status
                // bar 60 and r.bottom 1120 give 1920 - 1060 = 860.
                if (r.top != statusBarH) {
                    r.top = statusBarH;
                }
                int keyboardHeight = screenHeight - (r.bottom - r.top);
                // An unchanged height returns at once; without this, every layout pass, including
                // the one caused by moving the input box, would redo the scroll.
                if (keyboardHeight == InteractionCommentFragment.this.keyboardHeight) {
                    return;
                }
                titleHeight = titleView.getHeight();
                InteractionCommentFragment.this.keyboardHeight = keyboardHeight;
                inputLayoutHeight = inputLayout.getHeight();
                rootHeight = screenHeight;
                if (keyboardHeight > 150) {//当键盘高度大于150px时，记录其值存为共享数据备份在内存中,以备@后重新进入时使用
                    UserConfig.getInstance().setBoardHeight(InteractionCommentFragment.this.keyboardHeight);
                }

                // Below 150 px counts as a closed keyboard and hides the box, unless inputVisible
                // shows that the box was just reopened after the address book.
                if (keyboardHeight < 150 && inputLayout != null && !inputVisible) {
                    setCommentVisible(View.GONE, commentPosition);
                } else {//显示键盘
                    if (layoutManager != null) {
                        int top = 0;
                        // Scrolls only while the box is showing; adjustCommentPosition both moves
                        // the box and returns the offset.
                        if (inputLayout != null && inputLayout.getVisibility() == View.VISIBLE) {
                            top = adjustCommentPosition(commentPosition);
                            layoutManager.scrollToPositionWithOffset(commentPosition, top);
                        }
                        inputVisible = false;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Set for any request code before the check, so the next small-keyboard layout pass does
        // not hide the box.
        inputVisible = true;
        if (requestCode == 200) {
            // With the saved height preset, a later layout pass that measures the same height
            // returns early in the layout listener.
            keyboardHeight = UserConfig.getInstance().getBoardHeight();
            Logger.logError("[[[[[   " + keyboardHeight);
            // With no result data or extras the box is not reopened and no mention is inserted.
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            setCommentVisible(View.VISIBLE, commentPosition);
            User user = (User) data.getSerializableExtra("userInfo");
            inputEditText.insert(user);

        }
    }

    //item点击事件
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter != null) {
            InteractionMessageResponseEntity.DataBean existBean = (InteractionMessageResponseEntity.DataBean) adapter.getData().get(position);
            int contentType = existBean.getContent_type();
            String content_id = existBean.getContent_id();
            // Content type 1 opens article details under "newsId"; any other type opens dynamic
            // details under "dynamicId".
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
