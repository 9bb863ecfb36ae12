/*
 * Binds a top-level news comment: avatar, bold name with a member badge, text, time, like state
 * and count, and a nested list of its replies. Each bind builds a fresh NewsChildCommentAdapter
 * for the replies and passes it this comment's id. The child adapter compares that id with each
 * reply's comment_pid to choose its text form. Taps on the like count, the comment area and the
 * avatar are only registered here, and they reach the host through the adapter's item-child click
 * callback.
 */
package com.norrator.ebabydemo.adapter.news;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.NewsCommonResponseEntity;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

import java.util.List;

public class NewsCommonAdapter extends BaseQuickAdapter<NewsCommonResponseEntity.DataBeanX.DataBean, BaseViewHolder> {

    public NewsCommonAdapter(@Nullable List<NewsCommonResponseEntity.DataBeanX.DataBean> data) {
        super(R.layout.item_news_common, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsCommonResponseEntity.DataBeanX.DataBean item) {
        TextView tvAllCommon = helper.getView(R.id.tv_all_comment);
        ImageView imageView = helper.getView(R.id.img_commentators);
        TextView tvName = helper.getView(R.id.tv_commentators);
        TextView tvAllCormont = helper.getView(R.id.tv_commentators_sign);
        TextView tvTime = helper.getView(R.id.tv_cpmmon_time);
        TextView tvZan = helper.getView(R.id.tv_common_zan);
        tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        int is_fabulous=item.getIs_fabulous();
        // Only 0 counts as not liked; any other value shows the filled icon.
        if(is_fabulous==0){
            DrawableUtils.setTextDrawable(tvZan.getContext(),tvZan,R.drawable.img_common_zan,1);
        }else {
            DrawableUtils.setTextDrawable(tvZan.getContext(),tvZan,R.drawable.img_comment_solid,1);
        }
        String head_portrait = item.getHead_portrait();
        String comment_content = item.getComment_content();
        int comment_time=item.getComment_time();
        String user_name=item.getUser_name();
        int zanNumber=item.getFabulous();
        ImageLoader.loadCircleImage(imageView, head_portrait,R.drawable.default_header);
        user_name=user_name==null?"":user_name;
        tvName.setText(user_name);
        comment_content=comment_content==null?"":comment_content;
        tvAllCormont.setText(comment_content);
        String addTiem=item.getAddTiem();
        // A preformatted addTiem wins; otherwise the timestamp is formatted.
        if(!TextUtils.isEmpty(addTiem)) {
            tvTime.setText(item.getAddTiem());
        }else {
            String time = TimeFormatter.formatTimestamp(comment_time);
            time=time==null?"":time;
            tvTime.setText(time);
        }
        tvZan.setText(zanNumber+"");

        int isVip=item.getIs_member();
        // Position 2 shows the VIP badge, position 3 the plain badge for non-members.
        if(isVip>=1){
            DrawableUtils.setTextDrawable(tvName.getContext(),tvName,R.drawable.my_vip_golden, 2);
        }else {
            DrawableUtils.setTextDrawable(tvName.getContext(),tvName,R.drawable.img_my_vip, 3);
        }
        RecyclerView childCommonRecyler = helper.getView(R.id.recycle_news_common);
        // A new layout manager and child adapter are created on every bind, so the nested list
        // always shows the current item's replies and never keeps those of a recycled row.
        childCommonRecyler.setLayoutManager(new LinearLayoutManager(tvName.getContext()));
        List<NewsCommonResponseEntity.DataBeanX.DataBean.ChildCommentBean> childCommonBeans = item.getChildComment();
        // A null or empty reply list hides the nested list, but it still receives an adapter
        // below.
        if (childCommonBeans == null || childCommonBeans.size() == 0) {
            childCommonRecyler.setVisibility(View.GONE);
        } else {
            childCommonRecyler.setVisibility(View.VISIBLE);
        }
        // The like view is registered as a child click so the host hears like taps. This adapter
        // never changes is_fabulous or the count itself, so a new bind is needed to show a change.
        helper.addOnClickListener(R.id.tv_common_zan);
        NewsChildCommentAdapter childCommonAdapter = new NewsChildCommentAdapter(item.getChildComment(),item.getComment_id());
        childCommonRecyler.setAdapter(childCommonAdapter);
        int allCommont=item.getAllComment();
        // The "view all" line appears only from 3 replies up. An allComment of 5 shows it with the
        // count 5, and an allComment of 2 hides it.
        if(allCommont>=3){
            tvAllCommon.setVisibility(View.VISIBLE);
            tvAllCommon.setText("查看全部"+allCommont+"条评论");
        }else {
            tvAllCommon.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.rl_comment);
        helper.addOnClickListener(R.id.img_commentators);
    }
}
