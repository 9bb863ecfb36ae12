/*
 * Loads the comments for one dynamic post and lets the user open a commenter's home page or choose
 * a comment to reply to. The post id comes from the host activity's intent extras. The host is
 * cast to DynamicDetailActivity to update its comment count and to show its comment input. A load
 * starts once the fragment is both visible and resumed, triggered by whichever of
 * setUserVisibleHint and onResume happens second. refresh clears the reply target and loads again.
 */
package com.norrator.ebabydemo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.DynamicDetailActivity;
import com.norrator.ebabydemo.activity.PersonalHomePageActivity;
import com.norrator.ebabydemo.adapter.CommentListAdapter;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.entity.response.CommentListResponseEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.view.CustomTitle;

import hxqm.ebaby.mentionedittext.edit.MentionEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both adapter callbacks: the child click opens the commenter's home page, the item
 * click selects a comment as the reply target.
 */
public class CommentFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener,BaseQuickAdapter.OnItemClickListener {
    private RecyclerView commentRecycler;
    private MentionEditText inputEdit;
    private RelativeLayout inputLayout;
    /**
     * Read once in initViews; it stays null when the intent has no extras and is then passed to
     * the request builder as is.
     */
    private String dynamicId;
    private CommentListAdapter commentAdapter;
    /**
     * The adapter is built on this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<CommentListResponseEntity.DataBean> comments=new ArrayList<>();
    /**
     * Comment id chosen by tapping an item; the host reads it through getReplyTargetId, and it is
     * null while no reply is pending.
     */
    private String replyTargetId;
    private CustomTitle detailTitle;
    private int statusBarHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        statusBarHeight = StatusBarUtils.getStatusBarHeight((Context) getActivity());
        // The title belongs to the host activity's layout, not the fragment's view, so it is
        // looked up on the activity.
        detailTitle = (CustomTitle) getActivity().findViewById(R.id.dynamic_detail_title);
        inputEdit = (MentionEditText) v.findViewById(R.id.edit_input_comment);
        inputLayout = (RelativeLayout) v.findViewById(R.id.ll_input_comment);
        commentRecycler = (RecyclerView) v.findViewById(R.id.comment_recycle);
        commentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        commentAdapter = new CommentListAdapter(comments);
        commentRecycler.setAdapter(commentAdapter);
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle!=null){
            dynamicId = bundle.getString("dynamicId");
        }
        commentAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) this);
        commentAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the fragment is resumed; isResumed stops a load at that
        // point, and onResume makes the request later.
        if (isVisibleToUser && isResumed()) {
            loadComments();
        }
        if (!isVisibleToUser) {
            onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            // Covers the other order: visible first, resumed later. A hidden page does not load on
            // resume.
            loadComments();
        }
    }

    private void loadComments() {
        ApiClient.getParentV2Alt("dynamic/commentIndex",ApiRequests.dynamicIdParams(dynamicId),getActivity(),this);
    }

    @Override
    public void onResponseSuccess(String url) {
        super.onResponseSuccess(url);
        // Only code 100000 updates the list; any other code leaves the current comments and count
        // unchanged.
        if (CommonUtils.getCode(url).equals("100000")) {
            CommentListResponseEntity responseEntity = JsonUtils.fromJson2(url, CommentListResponseEntity.class);
            List<CommentListResponseEntity.DataBean> responseData = responseEntity.getData();
            // An already empty list needs no clearing, so only the else branch clears the old
            // rows.
            if (comments==null||comments.size()==0){
            }else {
                comments.clear();
            }
            comments.addAll(responseData);
            commentAdapter.notifyDataSetChanged();
            // The reply can arrive after the fragment has left its activity, when getActivity
            // returns null.
            if (getActivity()!=null) {
                ((DynamicDetailActivity) getActivity()).setCommentCount(comments.size());
            }
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter!=null){
            // position indexes the adapter's data, which is the comments list itself.
            CommentListResponseEntity.DataBean bean = (CommentListResponseEntity.DataBean) adapter.getData().get(position);
            replyTargetId = bean.getComment_id();
            ((DynamicDetailActivity)getActivity()).setCommentVisible(View.VISIBLE);

        }
    }

    public String getReplyTargetId() {
        return replyTargetId;
    }
    public void refresh(){
        // Called after a comment was sent, so that reply target is used up.
        replyTargetId = null;
        loadComments();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter!=null){
            // Only the tapped row's comment supplies the user id and type; position is used as
            // given.
            CommentListResponseEntity.DataBean bean = (CommentListResponseEntity.DataBean) adapter.getData().get(position);
            Bundle bundle=new Bundle();
            bundle.putString("fromPage","dynamicDetail");
            bundle.putString("userId",bean.getComment_user_id());
            // Appending an empty string turns the user type into its string form for the Bundle.
            bundle.putString("userType",bean.getComment_user_type()+"");
            CommonUtils.startActivity(getActivity(),PersonalHomePageActivity.class,bundle,true);
        }
    }
}
