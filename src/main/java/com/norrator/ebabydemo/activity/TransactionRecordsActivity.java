/*
 * Lists the records returned by order/index. initViews wires the adapter to the records list and
 * posts a token-only request. onResponseSuccess then refills the list and shows or hides an
 * empty-state view. The adapter and the activity share one list instance, so the list is cleared
 * and refilled in place rather than reassigned.
 */
package com.norrator.ebabydemo.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.TransactionRecordAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.entity.response.TransactionresponseEnyity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TransactionRecordsActivity extends BaseActivity {
    private TransactionRecordAdapter adapter;
    /**
     * The same instance is handed to the adapter, so assigning a new list here would detach the
     * adapter from the data.
     */
    private List<TransactionresponseEnyity.DataBean> records = new ArrayList<>();
    private View emptyView;

    @Override
    protected void initViews() {
        super.initViews();
        emptyView = findViewById(R.id.ll_empty);
        RecyclerView recycleRecord = (RecyclerView) findViewById(R.id.recycle_record);
        adapter = new TransactionRecordAdapter(records);
        recycleRecord.setLayoutManager(new LinearLayoutManager(this));
        recycleRecord.setAdapter(adapter);
        // The activity is both context and callback, so the reply arrives in onResponseSuccess.
        ApiClient.postJson("order/index", ApiRequests.buildTokenJson(), this, this);
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        String code = CommonUtils.getCode(response);
        if (code.equals("100000")) {
            TransactionresponseEnyity transactionresponseEnyity = JsonUtils.fromJson2(response, TransactionresponseEnyity.class);
            if (transactionresponseEnyity != null) {
                List<TransactionresponseEnyity.DataBean> data = transactionresponseEnyity.getData();
                // A missing or empty data list leaves the earlier records untouched, so a blank
                // reply does not wipe what is already shown.
                if (data != null && data.size() != 0) {
                    // Clearing before addAll replaces the contents rather than appending: a reply
                    // of 3 items after one of 5 leaves 3, not 8.
                    if (records != null && records.size() != 0) {
                        records.clear();
                    }
                    records.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }

            // Decided from the list itself after parsing. An empty first reply shows the empty
            // view, while a blank later reply keeps the old items and hides it.
            if (records == null || records.size() == 0) {
                Logger.logError("1111");
                emptyView.setVisibility(View.VISIBLE);
            } else {
                Logger.logError("22222");
                emptyView.setVisibility(View.GONE);
            }



        } else {
            // Any code other than 100000 shows the server message and leaves the list and the
            // empty view as they were.
            String msg = CommonUtils.getMsg(response);
            ToastUtil.getInstance().show(msg);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transaction_records;
    }
}
