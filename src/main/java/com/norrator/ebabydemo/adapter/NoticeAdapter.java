/*
 * Binds one notice row: the day, the month and the hour:minute of publication as separate texts,
 * plus the subject and the content.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.NoticeResponseEntity;
import com.norrator.ebabydemo.wheelview.TimeUtils;

import java.util.Calendar;
import java.util.List;

public class NoticeAdapter extends BaseQuickAdapter<NoticeResponseEntity.DataBean, BaseViewHolder> {
    public NoticeAdapter(@Nullable List<NoticeResponseEntity.DataBean> data) {
        super(R.layout.item_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeResponseEntity.DataBean item) {
        int pubtime = item.getPubtime();
        // pubtime is formatted to text by TimeUtils and then parsed back to milliseconds, which a
        // Calendar reads in the device's default time zone.
        String datapubtime = TimeUtils.formatTime(pubtime);
        long millistime = TimeUtils.parseTimeMillis(datapubtime);


        Calendar mCalendar = Calendar.getInstance();

        mCalendar.setTimeInMillis(millistime);

        // Calendar.MONTH counts from 0, hence the + 1; a September notice gives 8 + 1 = 9, shown
        // as "09".
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);

        if (day < 10) {
            helper.setText(R.id.tv_date_of_day, "0" + day);
        } else {
            helper.setText(R.id.tv_date_of_day, day + "");
        }
        if (month < 10) {
            helper.setText(R.id.tv_date_of_month, "0" + month);
        } else {
            helper.setText(R.id.tv_date_of_month, month + "");
        }


        // Only the minutes are padded: 9:05 shows as "9:05" and 14:30 as "14:30".
        helper.setText(R.id.tv_time_of_hour, hourOfDay + ":" + (minute < 10 ? ("0" + minute) : ("" + minute)));

        String newTitle = item.getSubject();
        // A null or empty subject or content is shown as empty text.
        helper.setText(R.id.tv_notice_title, TextUtils.isEmpty(newTitle) ? "" : newTitle);
        String content = item.getContent();
        helper.setText(R.id.tv_notice_content, TextUtils.isEmpty(content) ? "" : content);
    }
}
