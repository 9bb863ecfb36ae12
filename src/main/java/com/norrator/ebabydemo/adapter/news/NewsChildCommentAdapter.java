/*
 * Shows one reply under a news comment as a single line of text. Plain name and content text is
 * set first, then rebuilt with a styled prefix when all three ids are present.
 */
package com.norrator.ebabydemo.adapter.news;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.NewsCommonResponseEntity;
import com.norrator.ebabydemo.utils.CommonUtils;

import java.util.List;

public class NewsChildCommentAdapter extends BaseQuickAdapter<NewsCommonResponseEntity.DataBeanX.DataBean.ChildCommentBean,BaseViewHolder> {
    private String currentUserId;
    public NewsChildCommentAdapter(@Nullable List<NewsCommonResponseEntity.DataBeanX.DataBean.ChildCommentBean> data,String currentUserId) {
        super(R.layout.item_news_commont_detail,data);
        this.currentUserId=currentUserId;
    }
    @Override
    protected void convert(BaseViewHolder helper, NewsCommonResponseEntity.DataBeanX.DataBean.ChildCommentBean item) {
        TextView tvComment = helper.getView(R.id.tv_common_info);
        String comment_content = item.getComment_content();
        String reply_name = item.getReply_name();
        String cover_reply_name = item.getCover_reply_name();
        String comment_id=item.getComment_id();
        String comment_pid=item.getComment_pid();
        tvComment.setText(reply_name + ":" + comment_content);
        // If any of the three ids is empty, the plain name-colon-content text from above stays and
        // no prefix styling is applied.
        if(!TextUtils.isEmpty(comment_pid)&&!TextUtils.isEmpty(comment_id)&&!TextUtils.isEmpty(currentUserId))
        {
            // Example: reply_name "Ann" and cover_reply_name "Bo" give the prefix "Ann回复Bo:", so a
            // length of 8 goes to setBlackPrefix.
            if(!comment_pid .equals(currentUserId)) {
                String content = reply_name + "回复" + cover_reply_name + ":" + comment_content;
                CommonUtils.setBlackPrefix(content,(reply_name+"回复"+cover_reply_name+":").length(),tvComment);
            }else {
                // Only the replier is named here, so the prefix is the name plus the colon; "Ann"
                // gives a length of 4.
                String content = reply_name + ":" + comment_content;
                CommonUtils.setBlackPrefix(content,reply_name.length()+1,tvComment);
            }
        }
    }
}
