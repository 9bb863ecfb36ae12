/*
 * Shows one contact's profile and offers chat, a phone call and a jump to their home page.
 * initData reads the contact passed in the intent and posts its type and id to
 * contact/getContactInfo. onResponseSuccess fills the views from the reply and only then attaches
 * the click listeners. The fields it sets (userId, userName, headPortrait, phone) are what the
 * chat, call and home-page actions read later. onIndexChanged dials the stored phone number.
 */
package com.norrator.ebabydemo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.entity.response.ClassEntity;
import com.norrator.ebabydemo.entity.response.ContactEntity;
import com.norrator.ebabydemo.entity.response.UserdetailInfoResponseEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.rongyun.RongManager;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.PermissionHelper;
import com.norrator.ebabydemo.utils.StatusBarUtils;

public class UserInfoDetailActivity extends BaseActivity {
    /**
     * Set from the "userInfo" extra. The chat action does nothing while it is null.
     */
    private ClassEntity userInfoEntity;
    /**
     * Detail object from the latest reply; the fields below are copied out of it.
     */
    private UserdetailInfoResponseEntity.DataBean userDetail;
    private String headPortrait;
    private String phone;
    private String userName;
    /**
     * Starts as the passed contact's type, then is overwritten by user_type from the reply, which
     * picks the role label.
     */
    private int userType;
    private String contactId;
    private String autograph;
    private int isMember;
    /**
     * Taken from the reply's id, the same value as contactId. It is used as the chat target and as
     * the home-page user id.
     */
    private String userId;


    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userInfoEntity = (ClassEntity) extras.getSerializable("userInfo");
            if (userInfoEntity != null) {
                // Reads the type and id from the ContactEntity item held in field t. If the extra
                // is absent, userType stays 0 and contactId stays null when the request is sent.
                ContactEntity.DataBean contactEntityT = userInfoEntity.t;
                userType = contactEntityT.getType();
                contactId = contactEntityT.getId();
            }
        }
        // Sent even when there are no extras, so exactly one request goes out per initData call.
        ApiClient.postJson("contact/getContactInfo", ApiRequests.buildUserTypeJson(userType, contactId), this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_detail;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_chat:
                if (userInfoEntity != null) {
                    /**
                     * 融云本地数据库里可能没有当前聊天对象的 tittle 以及头像的Url，
                     * 所以在开始聊天前先全局缓存一下这个对象的数据信息
                     */
                    RongManager.getInstance().refreshUserCache(userId, userName, "https://api.kidcare.example/" + headPortrait);
                    RongManager.getInstance().startPrivateChat2(UserInfoDetailActivity.this, userId, userName);
                }
                break;
            case R.id.rl_call_phone:
                // This only asks for the permission. The dial itself happens in onIndexChanged,
                // using the phone from the reply.
                PermissionHelper.getInstance(this, this).requestCallPhonePermission();
                break;
            case R.id.tv_look_dynamic:
                Bundle bundle = new Bundle();
                // PersonalHomePageActivity reads the user from "userId"/"userType", as for contacts.
                bundle.putString("fromPage", "contacts");
                bundle.putString("userId", userId);
                // userType is sent as a string, e.g. 2 becomes "2".
                bundle.putString("userType", userType + "");
                CommonUtils.startActivity(this, PersonalHomePageActivity.class, bundle, false);
                break;
        }
    }

    @Override
    public void onIndexChanged(int index) {
        super.onIndexChanged(index);
        // Builds a tel: URI from the stored phone, e.g. 123 gives "tel:123". ACTION_CALL places
        // the call directly rather than opening the dialer.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionHelper can complete the request started in onClick.
        PermissionHelper.getInstance(this, this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        String code = CommonUtils.getCode(response);
        // Only this exact code fills the screen. Any other code leaves the views unfilled and the
        // listeners unset.
        if (code.equals("100000")) {
            UserdetailInfoResponseEntity userdatailInfoResponse = JsonUtils.fromJson2(response, UserdetailInfoResponseEntity.class);
            userDetail = userdatailInfoResponse.getData();
            headPortrait = userDetail.getHead_portrait();
            phone = userDetail.getPhone();
            userName = userDetail.getUser_name();
            userType = userDetail.getUser_type();
            contactId = userDetail.getId();
            autograph = userDetail.getAutograph();
            isMember = userDetail.getIs_member();
            userId = userDetail.getId();
            TextView tvUserNameDetail = (TextView) findViewById(R.id.tv_user_name_detail);
            TextView tvRoleName = (TextView) findViewById(R.id.tv_role_name);
            // Type 1 shows a role: role_type "1" gets a fixed label, otherwise role_name is shown,
            // or an empty string if null. Any other type gets a fixed parent label and parent_name
            // in the name view.
            if (userType == 1) {
                String roleType = userDetail.getRole_type();
                if (roleType.equals("1")) {
                    tvRoleName.setText("园长");
                } else {
                    String roleName = userDetail.getRole_name();
                    if (roleName == null) {
                        roleName = "";
                    }
                    tvRoleName.setText(roleName);
                }
            } else {
                String parentName = userDetail.getParent_name();
                tvRoleName.setText("家长");
                if (parentName == null) {
                    parentName = "";
                }
                tvUserNameDetail.setText(parentName);
            }
            RelativeLayout rlName = (RelativeLayout) findViewById(R.id.rl_name);
            tvUserNameDetail.setText(userName == null ? "" : userName);
            TextView tvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
            tvUserPhone.setText(phone == null ? "" : phone);
            TextView contactDetailName = (TextView) findViewById(R.id.tv_contact_detail_name);
            contactDetailName.setText(userName == null ? "" : userName);
            ImageView imgFuzzy = (ImageView) findViewById(R.id.img_fuzzy);
            ImageView imgUserHead = (ImageView) findViewById(R.id.img_user_head);
            // Both image views load headPortrait as a circle, with small_teacher_header as the
            // placeholder.
            ImageLoader.loadCircleImage(imgFuzzy,headPortrait,R.drawable.small_teacher_header);
            ImageLoader.loadCircleImage(imgUserHead,headPortrait,R.drawable.small_teacher_header);
            // Listeners are attached only after userId, userName and phone are filled, so these
            // actions cannot run before the reply.
            findViewById(R.id.rl_chat).setOnClickListener(this);
            findViewById(R.id.rl_call_phone).setOnClickListener(this);
            findViewById(R.id.tv_look_dynamic).setOnClickListener(this);
            StatusBarUtils.setStatusBar(UserInfoDetailActivity.this, 0, rlName);
        }
    }
}
