/*
 * Shows the devices bound to the account in a list and lets the user take one offline. initViews
 * wires the list and asks for the device list. A tap on an item's child view remembers that device
 * and opens a confirm dialog, which itemView fills in. Confirming posts an offline request. The
 * list reply and the offline reply both arrive in onResponseSuccess, so the deleteSelectPosition
 * flag tells them apart.
 */
package com.norrator.ebabydemo.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.DeviceListAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.response.DevicesInfoResponseEntity;
import com.norrator.ebabydemo.utils.AppManager;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class EquipmentManagementActivity extends BaseActivity implements DialogHelper.ItemViewCallback{
    private RecyclerView recyclerView;
    private DeviceListAdapter adapter;
    /**
     * The adapter is built on this same list, so the reply is copied into it in place rather than
     * the field being replaced.
     */
    private ArrayList<DevicesInfoResponseEntity.DataBean> devices = new ArrayList<>();
    private DevicesInfoResponseEntity.DataBean selectedDevice;
    /**
     * Set to 1 only while an offline request is pending; 0 makes the next successful reply be read
     * as the device list.
     */
    private int deleteSelectPosition = 0;

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) findViewById(R.id.recycle_equipment);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceListAdapter(this, devices);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<DevicesInfoResponseEntity.DataBean> data = adapter.getData();
                // The device is kept in a field because the confirm button's click arrives later,
                // in onClick, with no position.
                selectedDevice = data.get(position);
                DialogHelper.getInstance().showAlertDialog(EquipmentManagementActivity.this, EquipmentManagementActivity.this, R.layout.dialog_out_app);
            }
        });
        // Sent while the flag is still 0, so its reply takes the list branch of onResponseSuccess.
        ApiClient.getParent("equipment/index", ApiRequests.equipmentParams(), this, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_dialog_cancle:
                DialogHelper.getInstance().dismissAlertDialog();
                break;
            case R.id.tv_dialog_ok:
                // Raised before the post so that its reply is handled as the offline result, not
                // parsed as a device list.
                deleteSelectPosition = 1;
                DialogHelper.getInstance().dismissAlertDialog();
                String json = ApiRequests.buildDownLineJson(selectedDevice.getNumber());
                ApiClient.postJson("equipment/downLine", json, this, this);
                break;
        }
    }

    @Override
    public void itemView(View view) {
        // Called with the inflated dialog view; it routes both buttons back to this activity's
        // onClick.
        TextView message = view.findViewById(R.id.tv_dailog_message);
        message.setText("是否确认下线");
        view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_ok).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equipment_management;
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        // Only code "100000" takes either handling path; any other code shows the server message
        // as a toast.
        if (CommonUtils.getCode(response).equals("100000")){
            if (deleteSelectPosition == 1){
                deleteSelectPosition = 0;
                // Taking the device this app runs as offline exits the whole app; any other device
                // shows the message and closes only this screen.
                if (selectedDevice.getNumber().equals(UserConfig.getInstance().getDevicesId())){
                    AppManager.getInstance().exitApp();
                }else {
                    ToastUtil.getInstance().show(CommonUtils.getMsg(response));
                    finish();
                }
            }else {
                DevicesInfoResponseEntity responseEntity = JsonUtils.fromJson2(response, DevicesInfoResponseEntity.class);
                List<DevicesInfoResponseEntity.DataBean> data =  responseEntity.getData();
                // Clearing first keeps a repeated list reply from appending duplicates.
                devices.clear();
                devices.addAll(data);
                adapter.notifyDataSetChanged();
            }
        }else {
            // A refused offline request must not make the next reply count as one.
            deleteSelectPosition = 0;
            ToastUtil.getInstance().show(CommonUtils.getMsg(response));
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int id) {
        super.onRequestError(call, e, id);
        // Resets the flag so a failed offline request doesn't make the next list reply be treated
        // as an offline result.
        deleteSelectPosition = 0;
    }
}
