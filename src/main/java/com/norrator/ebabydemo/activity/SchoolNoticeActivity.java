/*
 * Lists school notices: one token-only request is sent when the screen opens, and a success
 * response replaces the list shown by the adapter.
 */
package com.norrator.ebabydemo.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.NoticeAdapter2;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.response.NoticeResponseEntity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SchoolNoticeActivity extends BaseActivity {

    private NoticeAdapter2 noticeAdapter;
    /**
     * Shared with the adapter, so changes here show after notifyDataSetChanged.
     */
    private List<NoticeResponseEntity.DataBean> notices = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school_notice;
    }

    @Override
    protected void initViews() {
        super.initViews();
        View toolbarView = findViewById(R.id.view_notice);
        RecyclerView recyclerView = findViewById(R.id.recycle_school_notice);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noticeAdapter = new NoticeAdapter2(notices);
        recyclerView.setAdapter(noticeAdapter);
        // Makes the status bar translucent above the toolbar view.
        StatusBarUtils.setTranslucentForView(this, 0, toolbarView);
        loadNotices(1);
    }

    /**
     * 请求通知数据
     */
    private void loadNotices(int pageNumber) {
        ApiClient.postJson("notice/index", ApiRequests.buildTokenJson(), this, this);
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        if (CommonUtils.getCode(response).equals("100000")) {
            NoticeResponseEntity messageEntity = JsonUtils.fromJson2(response, NoticeResponseEntity.class);
            List<NoticeResponseEntity.DataBean> dataBeans = messageEntity.getData();
            // The list is cleared before adding, so it holds only the latest response; a
            // non-success code shows the server message and leaves it unchanged.
            if (notices != null && 0 != notices.size()) notices.clear();
            notices.addAll(dataBeans);
            noticeAdapter.notifyDataSetChanged();
        } else ToastUtil.getInstance().show(CommonUtils.getMsg(response));
    }
}
