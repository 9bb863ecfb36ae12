/*
 * Shows a list of notices in a RecyclerView. initViews binds an adapter to the notices list and
 * requests the first page, and onResponseSuccess turns the single returned notice into one list
 * item. The adapter is built on this same list instance, so adding to notices and then calling
 * notifyDataSetChanged is what refreshes the screen.
 */
package com.norrator.ebabydemo.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.SystemNoticeAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.entity.response.NoticeResponseEntity;
import com.norrator.ebabydemo.entity.response.SystemNotiResponseEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SystemNoticeActivity extends BaseActivity {

    /**
     * Owned by this activity and passed to noticeAdapter. Each matching response appends one
     * entry, and nothing in this class clears it.
     */
    private List<NoticeResponseEntity.DataBean> notices = new ArrayList<>();

    /**
     * Page index sent with the request. Nothing in this class changes it, so it stays 1.
     */
    private int pageNum = 1;

    private SystemNoticeAdapter noticeAdapter;

    @Override
    protected void initViews() {
        super.initViews();
        StatusBarUtils.setStatusBar(this, 0, findViewById(R.id.view_notice_system));
        RecyclerView recycleSyatemNotice = (RecyclerView) findViewById(R.id.recycle_syatem_notice);
        recycleSyatemNotice.setLayoutManager(new LinearLayoutManager(this));
        noticeAdapter = new SystemNoticeAdapter(notices);
        recycleSyatemNotice.setAdapter(noticeAdapter);
         // Runs after the adapter is set, so the response handler always has an adapter to notify.
         loadNotices();
    }


    private void loadNotices() {
        // This activity is passed as both context and callback, so the reply comes back to
        // onResponseSuccess below.
        ApiClient.getParent("official/index", ApiRequests.pageOnlyParams(pageNum), this, this);
    }


    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        // Uses contains rather than equals, so any code string with 100000 inside it takes this
        // branch. Any other code shows the server message as a toast.
        if (CommonUtils.getCode(response).contains("100000")) {
            SystemNotiResponseEntity noticeResponseEntity = JsonUtils.fromJson2(response, SystemNotiResponseEntity.class);
            SystemNotiResponseEntity.DataBean data = noticeResponseEntity.getData();
            String content = data.getContent();
            String productName = data.getProductName();
            int time = data.getTime();
            // Copies the response's data field by field into the item type the adapter lists:
            // productName becomes the subject and time becomes the pubtime.
            NoticeResponseEntity.DataBean dataBean = new NoticeResponseEntity.DataBean();
            dataBean.setContent(content);
            dataBean.setPubtime(time);
            dataBean.setSubject(productName);
            notices.add(dataBean);

            noticeAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.getInstance().show(CommonUtils.getMsg(response));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_notice;
    }
}
