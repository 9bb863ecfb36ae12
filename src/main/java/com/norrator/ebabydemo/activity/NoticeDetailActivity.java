/*
 * Shows one notice passed in the intent under "notice": subject, publisher avatar and name,
 * publish time and content. Null strings are shown as empty, and with no extras the layout keeps
 * its defaults.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.entity.response.NoticeResponseEntity;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

public class NoticeDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView tv_notice_detail_type = (TextView) findViewById(R.id.tv_notice_detail_type);
        ImageView img_publisher = (ImageView) findViewById(R.id.img_publisher);
        TextView tv_publisher_detail = (TextView) findViewById(R.id.tv_publisher_detail);
        TextView tv_notice_detail_time = (TextView) findViewById(R.id.tv_notice_detail_time);
        TextView tv_notice_detail_content = (TextView) findViewById(R.id.tv_notice_detail_content);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // Only the bundle is checked for null; the bean taken from it is used without a check.
        NoticeResponseEntity.DataBean dataBean = (NoticeResponseEntity.DataBean) bundle.getSerializable("notice");
        String subject = dataBean.getSubject();
        String head_portrait = dataBean.getHead_portrait();
        int pubtime = dataBean.getPubtime();
        String user_name = dataBean.getUser_name();
        String content = dataBean.getContent();
        tv_notice_detail_type.setText(subject == null ? "" : subject);
        // The drawable given here is used as the default avatar.
        ImageLoader.loadCircleImage(img_publisher, head_portrait, R.drawable.small_teacher_header);
        tv_publisher_detail.setText(user_name == null ? "" : user_name);
        String time = TimeFormatter.formatTimestamp(Integer.valueOf(pubtime));
        // The time is shown after the "发布于:" prefix only when the formatter returns a non-null
        // string; otherwise the view is set empty.
        tv_notice_detail_time.setText(time == null ? "" : ("发布于:" + time));
        tv_notice_detail_content.setText(content == null ? "" : content);
    }
}
