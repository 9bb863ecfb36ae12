/*
 * Binds notice entries to item_school_notice rows. Each row shows the publisher's round avatar
 * with a default image, the publisher name, the subject, a formatted publish time and the body in
 * a StretchyTextView. Null name, subject and body become empty text so recycled rows are cleared.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.NoticeResponseEntity;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.view.StretchyTextView;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

import java.util.List;

public class NoticeAdapter2 extends BaseQuickAdapter<NoticeResponseEntity.DataBean, BaseViewHolder> {

    public NoticeAdapter2(@Nullable List<NoticeResponseEntity.DataBean> data) {
        super(R.layout.item_school_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeResponseEntity.DataBean item) {

        ImageView img = helper.getView(R.id.img_notice_header);
        TextView tvSchool = helper.getView(R.id.tv_user_notice);
        TextView tvTitle = helper.getView(R.id.tv_notice_title);
        TextView tvTime = helper.getView(R.id.tv_notice_time);
        StretchyTextView tvContent = helper.getView(R.id.notice_content);


        String url = item.getHead_portrait();
        String schoolName = item.getUser_name();
        int time = item.getPubtime();
        String content = item.getContent();
        String title = item.getSubject();
        // pubtime is an int passed to TimeFormatter.formatTimestamp; its result goes to setText without
        // a null check.
        String timstr = TimeFormatter.formatTimestamp(time);

        // default_header is the fallback image for the avatar.
        ImageLoader.loadCircleImage(img, url, R.drawable.default_header);
        tvSchool.setText(schoolName == null ? "" : schoolName);
        tvTitle.setText(title == null ? "" : title);
        tvTime.setText(timstr);
        // The body goes through setDesc rather than setText.
        tvContent.setDesc(content == null ? "" : content);


    }
}
