/*
 * Shows one comment with its replies and lets the user reply to it, @-mention users and like
 * replies. The parent comment arrives as a serialized extra and becomes row 0 of the shared
 * comments list, and the answer to loadCommentById appends the replies after it. Every ApiClient
 * call passes this activity as listener, and requestType, set just before each call, selects how
 * onResponseSuccess reads the answer. Tapping a row's reply icon makes that row the reply target
 * and shows the input bar, which a global layout listener places above the keyboard while it
 * scrolls the tapped row into view. Closing the screen returns refreshComment so the caller knows
 * whether a reply was posted.
 */
package com.norrator.ebabydemo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.CommentAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.User;
import com.norrator.ebabydemo.entity.response.NewsCommonResponseEntity;
import com.norrator.ebabydemo.entity.response.ResponseCommentEnity;
import com.norrator.ebabydemo.entity.response.SendCommentresponseEntity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.wheelview.TimeFormatter;
import com.norrator.ebabydemo.view.CustomTitle;

import hxqm.ebaby.mentionedittext.edit.MentionEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 跟帖评论
 */

public class RespondingCcommentsActivitry extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    private CustomTitle titleView;
    private CommentAdapter commentAdapter;

    /**
     * Root view height, kept by the layout listener and read by computeScrollOffset.
     */
    private int screenHeight;
    /**
     * Last keyboard height the layout listener measured, used to skip layout passes where it has
     * not changed.
     */
    private int keyboardHeight;
    private int inputHeight;
    private int titleHeight;
    /**
     * Height of the first visible row, set only when the spacer footer is first added, and
     * subtracted in computeScrollOffset.
     */
    private int itemHeight;

    /**
     * Added back in computeScrollOffset.
     */
    private int statusBarHeight;

    private View bodyLayout;
    private MentionEditText inputEdit;
    private RelativeLayout inputLayout;
    private LinearLayoutManager layoutManager;
    private TextView likeView;
    private int likeState;//点赞状态
    private String newsId;//新闻Id
    /**
     * Starts as the parent comment's id and becomes the id of the last comment whose reply icon
     * was tapped; a new reply is posted under it.
     */
    private String commentId;
    //请求标识
    private int requestType = 0x000000;
    private String replyPid;
    private String replyName;
    private String coverReplyName;
    //保存评论内容
    private String commentText;
    //是否刷新标志
    private boolean refreshFlag = false;
    //当前点击的评论
    private ResponseCommentEnity.DataBeanX.DataBean selectedComment;
    //保存@的用户id
    private String mentionedUserIds;
    //弹出键盘时移动的位置
    private int position;
    //保存评论的评论信息
    private ArrayList<ResponseCommentEnity.DataBeanX.DataBean> comments = new ArrayList<>();

    /**
     * True after returning from the address book, so the layout listener does not read a briefly
     * hidden keyboard as a reason to close the input bar; cleared once the list scrolls or the bar
     * is hidden.
     */
    private boolean scrollPending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_responding_ccomments_activitry;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Overwritten in the layout listener with the root view height before computeScrollOffset reads
        // it, so this first value is only provisional.
        screenHeight = CommonUtils.getStatusBarHeight(this);
        statusBarHeight = StatusBarUtils.getStatusBarHeight((Context) this);
        Bundle bundle = getIntent().getExtras();
        // Without extras or a non-empty newsId no adapter or layout manager is made, so
        // layoutManager stays null, which the layout listener checks for.
        if (bundle != null) {
            newsId = bundle.getString("newsId");
            if (!TextUtils.isEmpty(newsId)) {
                NewsCommonResponseEntity.DataBeanX.DataBean commentInfo = (NewsCommonResponseEntity.DataBeanX.DataBean) bundle.getSerializable("commenInfo");
                commentId = commentInfo.getComment_id();
                ResponseCommentEnity.DataBeanX.DataBean dataBean = new ResponseCommentEnity.DataBeanX.DataBean();
                dataBean.setComment_content(commentInfo.getComment_content());
                // Keeps addTime when it is non-empty and falls back to comment_time otherwise.
                if (!TextUtils.isEmpty(commentInfo.getAddTiem())) dataBean.setAddTime(commentInfo.getAddTiem());
                else dataBean.setComment_time(commentInfo.getComment_time());
                dataBean.setComment_pid(commentInfo.getComment_pid());
                dataBean.setComment_id(commentInfo.getComment_id());
                dataBean.setIs_fabulous(commentInfo.getIs_fabulous());
                dataBean.setFabulous(commentInfo.getFabulous());
                dataBean.setFabulous(commentInfo.getFabulous());
                // The parent's author goes into the reply_* fields, the same fields a locally
                // added reply fills with the current user's name.
                dataBean.setReply_id(commentInfo.getUser_id());
                dataBean.setReply_name(commentInfo.getUser_name());
                dataBean.setReply_head_portrait(commentInfo.getHead_portrait());
                comments.add(dataBean);
                loadCommentById(commentId);
                RecyclerView recyclerView = findViewById(R.id.recycleview_comment_detail);
                layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                // The adapter holds the same comments list, so later additions show after
                // notifyDataSetChanged without a new adapter.
                commentAdapter = new CommentAdapter(comments, commentId);
                recyclerView.setAdapter(commentAdapter);
                commentAdapter.setOnItemChildClickListener(this);
            }
        }
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_send_comment).setOnClickListener(this);
        bodyLayout = findViewById(R.id.bodyLayout_comment);
        titleView = findViewById(R.id.title_responding_comments);

        inputEdit = findViewById(R.id.edit_input_comment);
        inputLayout = findViewById(R.id.ll_input_comment);
        initListeners();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finishWithResult();
                break;
            case R.id.tv_send_comment: {
                commentText = inputEdit.getText().toString();
                if (TextUtils.isEmpty(commentText)) {
                    ToastUtil.getInstance().show("请输入评论");
                    return;
                }
                requestType = 0x000001;
                // Mentions are read from the edit text; a non-empty list is sent as JSON, a null
                // or empty one as null.
                List userInfo = CommonUtils.parseAtUsers(inputEdit);
                Logger.logError("atatatat  " + JsonUtils.toJson2(userInfo));
                if (userInfo != null && 0 != userInfo.size()) {
                    mentionedUserIds = JsonUtils.toJson2(userInfo);
                } else {
                    mentionedUserIds = null;
                }
                // The bar is hidden and the keyboard closed before posting; commentText keeps the
                // text for the local row added on success.
                setInputVisibility(View.GONE, position);
                // commentId is the current reply target: the parent at first, or the last row
                // whose reply icon was tapped.
                ApiClient.postJsonV2("article/commentArticle", ApiRequests.buildArticleCommentJson(newsId, commentText, commentId, mentionedUserIds), this, this);
            }
            break;
        }
    }

    private void initListeners() {
        // Runs on every layout pass and works out the keyboard height from the visible window
        // frame.
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect rect = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(rect);
                int height1 = CommonUtils.getStatusBarHeight(RespondingCcommentsActivitry.this);
                int screenHeight = bodyLayout.getRootView().getHeight();
                // Forcing the top to the status bar height keeps the frame height the same however
                // the window reports its top.
                if (rect.top != height1) {
                    rect.top = height1;
                }
                // Example: root 1920, top 60, bottom 1120 gives 1920 - 1060 = 860; with no
                // keyboard, bottom 1920 gives 1920 - 1860 = 60.
                int keyboardHeight = screenHeight - (rect.bottom - rect.top);
                if (keyboardHeight == RespondingCcommentsActivitry.this.keyboardHeight) return;
                titleHeight = titleView.getHeight();
                RespondingCcommentsActivitry.this.keyboardHeight = keyboardHeight;

                inputLayout.measure(0, 0);
                inputHeight = inputLayout.getHeight();
                RespondingCcommentsActivitry.this.screenHeight = screenHeight;
                // Under 150 px, such as the 60 left by the status bar alone, counts as no
                // keyboard.
                if (keyboardHeight < 150) {
                    //说明是隐藏键盘的情况
                    if (inputLayout != null && !scrollPending) {
                        setInputVisibility(View.GONE, position);
                        return;
                    }
                }
                //重新加载新view需要重新修改滚动条的位置
                if (layoutManager == null || inputLayout == null) return;
                // Only a visible bar scrolls the tapped row, at index position, to the offset that
                // leaves it just above the bar.
                if (inputLayout.getVisibility() == View.VISIBLE) {
                    //说明是显示键盘的情况
                    layoutManager.scrollToPositionWithOffset(position, computeScrollOffset(position));
                    scrollPending = false;
                }
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 means one character was inserted; an '@' opens the address book with
                // request code 0xC8 and is removed, since the picked user is inserted as a mention
                // in onActivityResult.
                if (1 == count && !TextUtils.isEmpty(s)) {
                    char beforeInputText = s.toString().charAt(start);
                    int selectionStart = inputEdit.getSelectionStart();
                    if ('@' == beforeInputText) {
                        //输入@
                        Intent intent = new Intent(RespondingCcommentsActivitry.this, AddressBookActivity.class);
                        intent.putExtra("fromPage", "comment");
                        startActivityForResult(intent, 0xC8);
                        // This deletion fires onTextChanged again with count 0, so it does not
                        // open the address book a second time.
                        inputEdit.getText().delete(selectionStart - 1, selectionStart);//删除刚输入的@
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Example: screen 1920, item 200, keyboard 800, title 150, input 120, status bar 60 gives an
     * offset of 710 and a top margin of 850 for the input bar, placing it right above the
     * keyboard.
     */
    private int computeScrollOffset(int position) {
        int scrollHeight = screenHeight - itemHeight - keyboardHeight - titleHeight - inputHeight + statusBarHeight;
        RelativeLayout.LayoutParams inputEditParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
        inputEditParams.topMargin = screenHeight - keyboardHeight - titleHeight - inputHeight;//输入框高度绘制到顶部

        inputLayout.setLayoutParams(inputEditParams);
        return scrollHeight;
    }

    /**
     * VISIBLE focuses the field, shows the keyboard and adds the spacer; GONE clears
     * scrollPending, clears focus only when the field is empty, and hides the keyboard.
     */
    private void setInputVisibility(int isVisible, int position) {
        inputLayout.setVisibility(isVisible);
        if (View.VISIBLE == isVisible) {
            inputEdit.requestFocus();
            CommonUtils.showSoftInput(this, inputEdit);
            addBottomSpacer(position);
        } else if (View.GONE == isVisible) {
            scrollPending = false;
            if (inputEdit.getText().toString().equals("")) {
                //设置未输入
                inputEdit.setText("");
                inputEdit.clearFocus();
            }
            CommonUtils.hideSoftInput(this, inputEdit);
        }
    }

    /**
     * 加入一个View空白
     */
    private void addBottomSpacer(int position) {
        // The spacer is added once, while the adapter has no footer, and is three times the first
        // visible row's height, giving the last rows room to scroll up above the keyboard.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleItemView = layoutManager.findViewByPosition(firstPosition);
        if (commentAdapter.getFooterLayoutCount() == 0) {
            itemHeight = firstVisibleItemView.getHeight();//获取加载item时候的高度，重要
            View emptyView = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = 3 * itemHeight;//高度随意
            emptyView.setLayoutParams(layoutParams);
            //添加到filooter底部
            commentAdapter.addFooterView(emptyView);
        }
    }

    /**
     * 根据评论Id加在评论详情
     */
    private void loadCommentById(String commentId) {
        // Tagging 0 makes onResponseSuccess append the returned replies after the parent row.
        requestType = 0x000000;
        ApiClient.getParent("article/getCommentByCommentId", ApiRequests.idParamsMap(commentId), this, this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter != null) {
            // Kept so updateLikeState can change this row's data once the like request answers.
            selectedComment = (ResponseCommentEnity.DataBeanX.DataBean) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.img_commentators:
                    //点击评论头像进入个人中心
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", selectedComment.getReply_id());
                    bundle.putString("fromPage", "comment");
                    // This screen finishes, so the caller still learns whether to reload comments.
                    setResult(RESULT_OK, new Intent().putExtra("refreshComment", refreshFlag));
                    CommonUtils.startActivity(this, PersonalHomePageActivity.class, bundle, true);
                    break;
                case R.id.tv_common_zan:
                    // The liked comment's id is used only for this request; commentId stays the
                    // reply target.
                    String likedId = selectedComment.getComment_id();
                    // The tapped like view is kept so updateLikeState can change its count and
                    // icon.
                    likeView = (TextView) view;
                    likeState = selectedComment.getIs_fabulous();
                    Logger.logError("mIsfabulous  " + likeState);
                    //0表示未点赞  1表示点赞
                    if (likeState == 0) {
                        requestType = 0x000004;
                        ApiClient.postJson("article/articleCommentFabulous", ApiRequests.buildArticleCommentIdJson(likedId), this, this);
                    } else {
                        //已经点赞情况下取消点赞
                        requestType = 0x000005;
                        ApiClient.postJson("article/cancelArticleCommentFabulous", ApiRequests.buildArticleCommentIdJson(likedId), this, this);
                    }
                    break;
                case R.id.img_common_news_ddetail:
                    //点击跟帖,回复跟帖
                    commentId = selectedComment.getComment_id();
                    replyPid = selectedComment.getComment_pid();
                    replyName = selectedComment.getReply_name();
                    coverReplyName = selectedComment.getCover_reply_name();
                    // Stored for the scroll offset and for reopening the bar after the address
                    // book returns.
                    RespondingCcommentsActivitry.this.position = position;
                    setInputVisibility(View.VISIBLE, RespondingCcommentsActivitry.this.position);
                    break;
            }
        }
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        // "100000" marks success; any other code shows the server's message instead.
        if (CommonUtils.getCode(response).equals("100000")) {
            switch (requestType) {
                case 0x000001: {
                    //提交评论成功
                    SendCommentresponseEntity sendResult = JsonUtils.fromJson2(response, SendCommentresponseEntity.class);
                    // The server returns only the new id, so the row is built locally from
                    // commentText and the current user's name instead of reloading the list.
                    String newComentId = sendResult.getData().getComment_id();
                    ResponseCommentEnity.DataBeanX.DataBean respondingComment = new ResponseCommentEnity.DataBeanX.DataBean();
                    respondingComment.setComment_content(commentText);
                    respondingComment.setComment_id(newComentId);
                    // the new row answers the tapped comment (as stored), so it reads "me回复them:"
                    respondingComment.setComment_pid(commentId);
                    respondingComment.setAddTime(TimeFormatter.getNowDateTime());
                    //自己的用户名字
                    respondingComment.setReply_name(UserConfig.getInstance().getUserName());
                    respondingComment.setCover_reply_name(replyName);
                    //添加到最后一个
                    comments.add(comments.size(), respondingComment);
                    commentAdapter.notifyDataSetChanged();
                    // Tells the caller through finishWithResult that comments changed.
                    refreshFlag = true;
                    ToastUtil.getInstance().show(CommonUtils.getMsg(response));
                }
                break;
                case 0x000000: {
                    ResponseCommentEnity commentEnity = JsonUtils.fromJson2(response, ResponseCommentEnity.class);
                    List<ResponseCommentEnity.DataBeanX.DataBean> commentDatas = commentEnity.getData().getData();
                    // Example: 5 returned replies make the list 6 rows long and the title "5条回复".
                    comments.addAll(commentDatas);
                    commentAdapter.notifyDataSetChanged();
                    if (commentDatas.size() != 0) {
                        // The parent row at index 0 is not a reply.
                        titleView.setTittle((comments.size() - 1) + "条回复");
                    } else titleView.setTittle("回复");
                }
                break;
                case 0x000004://点赞
                    likeState = 1;
                    updateLikeState();
                    break;
                case 0x000005://取消点赞
                    likeState = 0;
                    updateLikeState();
                    break;
            }
        } else {
            ToastUtil.getInstance().show(CommonUtils.getMsg(response));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        getSupportFragmentManager().getFragments();
        // Back finishes with the refresh flag and returns false rather than passing the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return false;
        } else return super.onKeyDown(keyCode, event);
    }

    /**
     * The caller reads refreshComment to decide whether to reload its comments.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("refreshComment", refreshFlag);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 更新点赞状态
     */
    public void updateLikeState() {
        if (likeView != null) {
            // The count is parsed from the view's text, so that text must be an integer; example:
            // "3" becomes "4" after a like and "2" after an unlike, while "0" stays "0".
            int count = Integer.valueOf(likeView.getText().toString());
            if (likeState == 0) {
                Logger.logError("mIsfabulous  qqqq " + likeState);
                if (count == 0) {
                    likeView.setText("0");
                    selectedComment.setFabulous(0);
                } else {
                    likeView.setText(count - 1 + "");
                    selectedComment.setFabulous(count - 1);
                }
                // The row's data is updated along with the view, so a rebind shows the same count
                // and state.
                selectedComment.setIs_fabulous(0);
                DrawableUtils.setTextDrawable(likeView.getContext(), likeView, R.drawable.img_common_zan, 1);
            } else {
                DrawableUtils.setTextDrawable(likeView.getContext(), likeView, R.drawable.img_comment_solid, 1);
                likeView.setText(count + 1 + "");
                selectedComment.setIs_fabulous(1);
                selectedComment.setFabulous(count + 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 0xC8 is handled; scrollPending is set before
        // the bar opens so the layout pass during keyboard display does not close it.
        if (RESULT_OK == resultCode && 0xC8 == requestCode) {
            scrollPending = true;
            setInputVisibility(View.VISIBLE, RespondingCcommentsActivitry.this.position);
            User user = (User) data.getSerializableExtra("userInfo");
            inputEdit.insert(user);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logError("kkkkkk   onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.logError("kkkkkk   onRestart");
    }
}
