/*
 * Binds system notices to item_system_notice rows: a formatted publish time, the subject, and the
 * body in a StretchyTextView. There is no avatar or publisher name. Time and subject fall back to
 * empty text when null.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.NoticeResponseEntity;
import com.norrator.ebabydemo.view.StretchyTextView;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

import java.util.List;

public class SystemNoticeAdapter extends BaseQuickAdapter<NoticeResponseEntity.DataBean, BaseViewHolder> {

    public SystemNoticeAdapter(@Nullable List<NoticeResponseEntity.DataBean> data) {
        super(R.layout.item_system_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeResponseEntity.DataBean item) {
        TextView tvData = helper.getView(R.id.tv_time_ststem);
        TextView tvTitle = helper.getView(R.id.tv_notice_title);


        int time = item.getPubtime();
        // pubtime is an int seconds-style value handed to the formatter; a null result becomes
        // empty text below.
        String timeStr = TimeFormatter.formatTimestamp(time);
        tvData.setText(timeStr == null ? "" : timeStr);

        String title = item.getSubject();
        tvTitle.setText(title == null ? "" : title);

        // The body goes to setDesc as is, without an empty-string fallback.
        String content = item.getContent();
        ((StretchyTextView) helper.getView(R.id.ststem_notice_content))
                .setDesc(content);


    }
}
