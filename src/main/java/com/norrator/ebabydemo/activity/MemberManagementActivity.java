/*
 * Lists family members and lets the user call or remove one. The list comes from a home/member
 * request made on first load and on every restart; a delete posts home/delMember. Both replies
 * arrive in onResponseSuccess, which uses operationType, set just before each request, to tell
 * them apart. Tapping a row asks for the call permission and dials the stored phone; the title's
 * right button opens AddFamilyActivity with the roles already taken.
 */
package com.norrator.ebabydemo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.FamilyMemberAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.callback.ItemSelectListener;
import com.norrator.ebabydemo.entity.SortModel;
import com.norrator.ebabydemo.entity.response.FamilyListResponseEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.PermissionHelper;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.views.DeleteRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MemberManagementActivity extends BaseActivity {

    private DeleteRecyclerView memberList;
    /**
     * Handed to the adapter as its data, so it is cleared and refilled in place and the adapter
     * keeps seeing the same list.
     */
    private ArrayList<SortModel> members = new ArrayList<>();
    private FamilyMemberAdapter adapter;
    /**
     * Row to drop from members when a delete reply succeeds; set in onPositionSelected.
     */
    private int selectedPosition;
	private int operationType=0;//0查询1删除
	/**
	 * Member type of each listed member, rebuilt together with members on every list reply.
	 */
	private List<String> roleList=new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_member_management;
	}

	@Override
	protected void initViews() {
		super.initViews();
        memberList = (DeleteRecyclerView) findViewById(R.id.recycle_meeting);
		memberList.setLayoutManager(new LinearLayoutManager(this));
		adapter = new FamilyMemberAdapter(this, members);
		memberList.setAdapter(adapter);
		memberList.setOnItemClickListener(new ItemSelectListener() {
			@Override
			public void onViewSelected(View v, int position) {
				// Asking for the call permission leads, through BaseActivity, to onIndexChanged,
				// which dials phoneNumber.
				phoneNumber=members.get(position).getPhone();
				PermissionHelper.getInstance(MemberManagementActivity.this, MemberManagementActivity.this).requestCallPhonePermission();
			}

			@Override
			public void onPositionSelected(int position) {
				selectedPosition=position;
				// The id sent for deletion is the member type string that onResponseSuccess stored
				// in SortModel's id.
				String userId=members.get(position).getId();
				phoneNumber=members.get(position).getPhone();
				// Switches reply handling to delete mode; loadMembers sets it back to 0.
				operationType=1;
				ApiClient.postJson("home/delMember", ApiRequests.buildMemberIdJson(userId),MemberManagementActivity.this,MemberManagementActivity.this);
			}
		});

		findViewById(R.id.tv_title_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.tv_title_right:
				Bundle bundle = new Bundle();
				// Roles are added only when the list is non-empty, so the bundle has no roleList
				// entry before any member has loaded.
				if (roleList != null && roleList.size() != 0) {
					bundle.putSerializable("roleList", (Serializable) roleList);
				}

				CommonUtils.startActivity(this, AddFamilyActivity.class, bundle, false);
				break;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		loadMembers();
	}

	@Override
	public void onRequestFinished() {
	}

	@Override
	public void onRequestError(Call call, Exception e, int id) {
	}

	@Override
	public void onResponseSuccess(String response) {
		// 100000 is the success code; any other code shows the reply's message in a toast and
		// leaves the list unchanged.
		if(CommonUtils.getCode(response).equals("100000")){
			if(operationType==0){
				// A list reply replaces the members and the taken roles.
				if(members !=null&& members.size()!=0){
                    members.clear();
				}
				roleList.clear();

				FamilyListResponseEntity responseEntity= JsonUtils.fromJson2(response,FamilyListResponseEntity.class);
				List<FamilyListResponseEntity.DataBean> info=responseEntity.getData();
				// An empty or missing data list still notifies the adapter, so the cleared rows
				// disappear from the screen.
				if(info==null||info.size()==0){
					adapter.notifyDataSetChanged();
					return;
				}

				// Example: two entries with phones P1 and P2 and types 1 and 2 give two rows with
				// those phones and ids 1 and 2, and roleList holds 1 and 2.
				for (int i = 0; i < info.size(); i++) {
					SortModel model=new SortModel();
					model.setPhone(info.get(i).getMember_phone());
					model.setId(""+info.get(i).getMember_type());
				    members.add(model);
					roleList.add(""+info.get(i).getMember_type());
				}
                adapter.notifyDataSetChanged();

			}else{
				// Delete mode removes the row chosen in onPositionSelected locally instead of
				// loading the list again.
				members.remove(selectedPosition);
				adapter.notifyDataSetChanged();
			}
		}else{
			ToastUtil.getInstance().show(CommonUtils.getMsg(response));
		}
	}

	/**
	 * Requests the member list again and switches the reply handling back to list mode.
	 */
	private void loadMembers() {
		operationType=0;
		ApiClient.postJson("home/member",ApiRequests.buildTokenJson(),this,this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads when the activity comes back, for example from AddFamilyActivity, so newly added
		// members show up.
		loadMembers();
	}

	/**
	 * Set by both item callbacks; onIndexChanged dials whichever number was stored last.
	 */
	private String phoneNumber;
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to PermissionHelper, the same helper that made the call-phone request.
		PermissionHelper.getInstance(this,this).onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

	@Override
	public void onIndexChanged(int index) {
		super.onIndexChanged(index);
		// ACTION_CALL places the call at once rather than opening the dialer, and needs the
		// call-phone permission; for example phone 123 gives the URI tel:123.
		startActivity(new Intent(
				Intent.ACTION_CALL,Uri.parse("tel:" + phoneNumber)));
	}
}
