/*
 * Binds one comment row: the commenter's avatar, name, formatted time and text, with a member
 * badge beside the name. A comment that answers another user is shown as "回复 name: text" and
 * passed to CommonUtils.setBlueRange together with the prefix length; other comments show the
 * plain text. Taps on the avatar are registered as child clicks for the list's owner to handle.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.CommentListResponseEntity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.wheelview.TimeUtils;

import java.util.List;

public class CommentListAdapter extends BaseQuickAdapter<CommentListResponseEntity.DataBean, BaseViewHolder> {
    public CommentListAdapter(@Nullable List<CommentListResponseEntity.DataBean> data) {
        super(R.layout.item_dyanmic_title, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentListResponseEntity.DataBean item) {

        ImageView img_dynamic_head = helper.getView(R.id.img_dynamic_head);
        TextView tv_dynamic_name = helper.getView(R.id.tv_dynamic_name);
        TextView tv_dynamic_time = helper.getView(R.id.tv_dynamic_time);
        TextView tv_dynamic_text_content = helper.getView(R.id.tv_dynamic_text_content);
        String comment_user_name = item.getComment_user_name();
        // comment_time is an int passed to TimeUtils.formatTime; a null result is shown as empty
        // text.
        int comment_time = item.getComment_time();
        String comment_content = item.getComment_content();
        helper.addOnClickListener(R.id.img_dynamic_head);
        String cover_comment_user_name = item.getCover_comment_user_name();
        Logger.logError("cover_comment_user_name " + cover_comment_user_name);
        // Example: a cover name "Ann" gives the prefix "回复 Ann: ", and its length, 8, is the range
        // passed to setBlueRange.
        if (!TextUtils.isEmpty(cover_comment_user_name)) {
            CommonUtils.setBlueRange("回复 " + cover_comment_user_name + ": " + comment_content, ("回复 " + cover_comment_user_name + ": ").length(), tv_dynamic_text_content);
        } else {
            tv_dynamic_text_content.setText(comment_content == null ? "" : comment_content);
        }

        String time = TimeUtils.formatTime(comment_time);
        tv_dynamic_time.setText(time == null ? "" : time);
        ImageLoader.loadCircleImage(img_dynamic_head, item.getComment_user_head_portrait(), R.drawable.default_header);
        tv_dynamic_name.setText(comment_user_name == null ? "" : comment_user_name);
        // Both branches set a drawable, so a recycled row never keeps the previous comment's
        // badge; only is_member == 1 gets my_vip_golden.
        if (item.getComment_user_is_member() == 1) {
            DrawableUtils.setTextDrawable(img_dynamic_head.getContext(), tv_dynamic_name, R.drawable.my_vip_golden, 2);
        } else {
            DrawableUtils.setTextDrawable(img_dynamic_head.getContext(), tv_dynamic_name, R.drawable.img_my_vip, 3);
        }


    }


}
