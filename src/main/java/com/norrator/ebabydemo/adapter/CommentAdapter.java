/*
 * Binds comment entries to item_news_common rows, given the comment list and the id of the article
 * they belong to. The adapter keeps the same list it hands to the base class, so the first row can
 * check how many comments exist. It keeps the article id to decide whether a comment's text gets a
 * reply prefix. Position 0 is styled on white with a like icon chosen from is_fabulous, and later
 * rows are grey. Clicks on the detail icon, the like count and the avatar are passed to the base
 * adapter's child-click listener.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.ResponseCommentEnity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<ResponseCommentEnity.DataBeanX.DataBean, BaseViewHolder> {

    /**
     * The same reference passed to super, so its size follows the adapter's data list.
     */
    private List<ResponseCommentEnity.DataBeanX.DataBean> comments;

    /**
     * Compared with each comment's comment_pid; a match shows the text without the reply prefix.
     */
    private String articleId;

    public CommentAdapter(@Nullable List<ResponseCommentEnity.DataBeanX.DataBean> data, String articleId) {
        super(R.layout.item_news_common, data);
        this.articleId = articleId;
        this.comments = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResponseCommentEnity.DataBeanX.DataBean item) {
        View view = helper.getView(R.id.ll_item_comment);
        View view1 = helper.getView(R.id.all_responses);

        String commentatorId = item.getComment_pid();

        ImageView imgHead = (ImageView) helper.getView(R.id.img_commentators);
        TextView tvCommentatorName = (TextView) helper.getView(R.id.tv_commentators);
        TextView tvSign = (TextView) helper.getView(R.id.tv_commentators_sign);
        TextView tvTime = (TextView) helper.getView(R.id.tv_cpmmon_time);
        TextView tvZan = (TextView) helper.getView(R.id.tv_common_zan);
        View recyclerView = helper.getView(R.id.recycle_news_common);
        // The nested list view is hidden on every row.
        recyclerView.setVisibility(View.GONE);

        ImageLoader.loadCircleImage(imgHead, item.getReply_head_portrait(), R.drawable.default_header);
        String context = item.getComment_content();
        String commentatorName = item.getReply_name();
        int time = item.getComment_time();
        int zan = item.getFabulous();
        String replyName=item.getCover_reply_name();


        tvCommentatorName.setText(commentatorName == null ? "" : commentatorName);
        // A non-empty add_time string is shown as is; otherwise the integer comment_time is
        // formatted.
        if (!TextUtils.isEmpty(item.getAddTime())) {
            tvTime.setText(item.getAddTime());
        } else {
            tvTime.setText(TimeFormatter.formatTimestamp(time));
        }
        // Appending "" makes the int count text rather than a resource id.
        tvZan.setText(zan + "");

        int isZan = item.getIs_fabulous();

        // Position 0 gets a white background, and the all-responses view is shown only when the
        // list holds more than one comment. In both cases, is_fabulous 0 picks the outline like
        // icon and any other value the solid one. Later positions get line_2 and hide the
        // all-responses view.
        if (helper.getPosition() == 0) {
            view.setBackgroundColor(view.getContext().getResources().getColor(R.color.white));

            if (comments.size() > 1) {
                view1.setVisibility(View.VISIBLE);
                if (isZan == 0) {
                    DrawableUtils.setTextDrawable(tvZan.getContext(), tvZan, R.drawable.img_common_zan, 1);
                } else {
                    DrawableUtils.setTextDrawable(tvZan.getContext(), tvZan, R.drawable.img_comment_solid, 1);
                }
            } else {
                if (isZan == 0) {
                    DrawableUtils.setTextDrawable(tvZan.getContext(), tvZan, R.drawable.img_common_zan, 1);
                } else {
                    DrawableUtils.setTextDrawable(tvZan.getContext(), tvZan, R.drawable.img_comment_solid, 1);
                }
            }

        } else {
            view.setBackgroundColor(view.getContext().getResources().getColor(R.color.line_2));
            view1.setVisibility(View.GONE);
        }

        // 回复他人的评论时在内容前加上"回复"前缀
        if (!TextUtils.isEmpty(commentatorId)) {
            // A pid of "0", or one equal to the article id, shows the bare content. Otherwise the
            // text becomes name回复reply:content and the prefix length is passed along; for example,
            // name "A" and reply "B" give prefix "A回复B:", length 5.
            if (commentatorId.equals("0") || articleId.equals(commentatorId)) {
                tvSign.setText(context == null ? "" : context);
            }else {
                CommonUtils.setBlackPrefix(commentatorName+"回复"+replyName+":"+context, (commentatorName+"回复"+replyName+":").length(),tvSign);
            }
        } else {
            tvSign.setText(context == null ? "" : context);
        }

        // Registered child views report clicks through the base adapter's item child click
        // listener, not the row click.
        helper.addOnClickListener(R.id.img_common_news_ddetail);
        helper.addOnClickListener(R.id.tv_common_zan);
        helper.addOnClickListener(R.id.img_commentators);

    }
}
