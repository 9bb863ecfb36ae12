/*
 * Shows the family members in two grids and opens screens to add or manage members. loadMembers
 * posts a request from initViews and again on every onRestart. onResponseSuccess clears both lists
 * and then splits the reply: one or two members go to the upper grid, sized to their count, and
 * with three or more the first two go there and the rest to the lower grid. The members' roles are
 * also collected as strings, to hand to the add screen.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.FamilyListAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.response.FamilyListResponseEntity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FamilyMemberActivity extends BaseActivity {
    private RecyclerView familyRecycler;
    private RecyclerView familyRecyclerTwo;
    private FamilyListAdapter familyAdapter;
    private FamilyListAdapter familyAdapterTwo;
    /**
     * Holds each member's member_type as text, one entry per member in reply order; rebuilt on
     * each reply.
     */
    private List<String> memberRoles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_member;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.tv_title_right).setOnClickListener(this);
        View viewById = findViewById(R.id.tv_add_family);
        familyRecycler = (RecyclerView) findViewById(R.id.recycle_family);
        familyRecyclerTwo = (RecyclerView) findViewById(R.id.recycle_family_two);
        familyRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        familyRecyclerTwo.setLayoutManager(new GridLayoutManager(this, 2));
        setRoundedBackground(viewById, R.color.blue, 20);
        viewById.setOnClickListener(this);
        // familyAdapter holds topMembers and sits on familyRecyclerTwo; familyAdapterTwo holds
        // bottomMembers and sits on familyRecycler, whose grid has three columns.
        familyAdapter = new FamilyListAdapter(topMembers);
        familyRecyclerTwo.setAdapter(familyAdapter);
        familyAdapterTwo = new FamilyListAdapter(bottomMembers);
        familyRecycler.setAdapter(familyAdapterTwo);
        loadMembers();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    public void loadMembers() {
        /**
         * 家庭成员信息
         */
        ApiClient.postJson("home/member", ApiRequests.buildTokenJson(), this, this);
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        if (CommonUtils.getCode(response).equals("100000")) {
            FamilyListResponseEntity familyListResponseEntity = JsonUtils.fromJson2(response, FamilyListResponseEntity.class);
            List<FamilyListResponseEntity.DataBean> data = familyListResponseEntity.getData();
            // reloads (e.g. onRestart) must not append to the previous lists
            topMembers.clear();
            bottomMembers.clear();
            // Notifying right after clearing empties both grids even when the reply has no members
            // and the method returns below.
            familyAdapter.notifyDataSetChanged();
            familyAdapterTwo.notifyDataSetChanged();
            memberRoles.clear();
            if (data == null || data.size() == 0) {
                return;
            }
            // One member gives a one-column upper grid and two give two columns. With five
            // members, two go to the upper grid and three to the lower three-column grid.
            if (data.size() == 1) {
                showMembers(data, 1);
            } else if (data.size() == 2) {
                showMembers(data, 2);
            } else {
                // Resets the upper grid to two columns, since an earlier one-member reply may have
                // left it at one.
                familyRecyclerTwo.setLayoutManager(new GridLayoutManager(this, 2));
                for (int i = 0; i < data.size(); i++) {
                    if (i < 2) {
                        topMembers.add(data.get(i));
                        familyAdapter.notifyDataSetChanged();
                    } else {
                        bottomMembers.add(data.get(i));
                        familyAdapterTwo.notifyDataSetChanged();
                    }
                }
            }
            // Runs only when the reply had at least one member; an empty reply returns before this
            // and leaves memberRoles empty.
            for (int i = 0; i < data.size(); i++) {
                memberRoles.add(data.get(i).getMember_type() + "");
            }
        } else {
            ToastUtil.getInstance().show(CommonUtils.getMsg(response));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_add_family:
                Bundle bundle = new Bundle();
                // The role list is attached only when it has entries, so with no members the add
                // screen gets no "roleList" key.
                if (null != memberRoles && memberRoles.size() != 0) {
                    bundle.putSerializable("roleList", (Serializable) memberRoles);
                }
                CommonUtils.startActivity(this, AddFamilyActivity.class, bundle, false);
                break;
            case R.id.tv_title_right:
                CommonUtils.startActivity(this, MemberManagementActivity.class, false);
                break;
        }
    }

    /**
     * Package-private lists that back the two adapters; they are cleared and refilled in place,
     * never replaced.
     */
    List<FamilyListResponseEntity.DataBean> topMembers = new ArrayList<>();
    List<FamilyListResponseEntity.DataBean> bottomMembers = new ArrayList<>();
    public void showMembers(List<FamilyListResponseEntity.DataBean> data, int spanCount) {
        if (null != topMembers && topMembers.size() != 0) {
            topMembers.clear();
        }
        // Replaces the top grid's layout manager to fit one or two columns; the three-or-more path
        // sets two.
        familyRecyclerTwo.setLayoutManager(new GridLayoutManager(this, spanCount));
        // The whole reply goes to the upper grid here; the lower grid stays empty from the earlier
        // clear.
        topMembers.addAll(data);
        familyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads when returning from the add or manage screen so that the grids reflect changes
        // made there.
        loadMembers();
    }
}
