/*
 * Collects a new family member: a role picked from a popup list, a name and an 11-character phone
 * number, posted to "home/addMember". Roles already taken arrive as type-number strings under the
 * "roleList" extra; initRolePopup marks them chosen and onItemClick refuses them. Every text
 * change on the role label or the two fields re-runs afterTextChanged, which caches the three
 * texts and enables the save button only when all pass. The reply goes to onResponseSuccess, which
 * closes the screen only for code "100000".
 */
package com.norrator.ebabydemo.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.RoleAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.entity.FamilyEntity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.PopupHelper;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.wheelview.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AddFamilyActivity extends BaseActivity implements TextWatcher, BaseQuickAdapter.OnItemClickListener {
    private RoleAdapter roleAdapter;

    private TextView saveButton, roleTextView;
    private EditText nameEdit, phoneEdit;
    private RecyclerView roleRecycler;
    private List<FamilyEntity> familyEntities = new ArrayList<>();
    /**
     * The order fixes each role's type as index plus one, so the first entry is type 1 and the
     * last, other, is type 7.
     */
    private int[] roleResIds = new int[]
            {R.string.mom, R.string.baba, R.string.yeye, R.string.naiani, R.string.laoye, R.string.laolao, R.string.other};
    private View popupView;
    /**
     * roleType stays 0 until a free role is picked; popupMargin is 4 percent of the screen width.
     */
    private int popupMargin, roleType;

    /**
     * Snapshots refreshed by afterTextChanged; the save click sends these rather than reading the
     * views again.
     */
    private String roleText, nameText, phoneText, roleName;
    /**
     * Null when the activity was started without extras, in which case no role is marked taken.
     */
    private List<String> selectedRoles;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_family;
    }

    @Override
    protected void initViews() {
        super.initViews();
        saveButton = (TextView) findViewById(R.id.tv_save_family_info);
        roleTextView = (TextView) findViewById(R.id.tv_choose_role);
        nameEdit = (EditText) findViewById(R.id.edit_family_name);
        phoneEdit = (EditText) findViewById(R.id.edit_phone_add_fanily);

        setRoundedBackground(saveButton, R.color.textColor_8, 20.0f);

        // selectedRoles has to be set before initRolePopup runs, or no role is marked taken.
        readTakenRoles();
    }

    private void readTakenRoles() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // The extra must be an ArrayList of strings holding numbers; each is later parsed with
            // Integer.valueOf.
            selectedRoles = (ArrayList<String>) bundle.getSerializable("roleList");
        }
    }

    @Override
    protected void initData() {
        super.initData();

        initRolePopup();

        saveButton.setOnClickListener(this);
        // Comes after setOnClickListener, which makes a view clickable; the button stays disabled
        // until the fields pass validation.
        saveButton.setClickable(false);

        roleTextView.setOnClickListener(this);
        // Watching the role label means a pick from the popup also re-runs the validation.
        roleTextView.addTextChangedListener(this);
        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_choose_role:
                PopupHelper.showPopup(this, popupView, roleTextView, 0, 0);
                break;
            case R.id.tv_save_family_info:
                String url = "home/addMember";
                // Sends roleType from the popup selection and the typed name.
                String json = ApiRequests.buildMemberJson(phoneText, roleType, nameText);
                ApiClient.postJson(url, json, this, this);
                break;
        }
    }

    private void initRolePopup() {
        popupView = LayoutInflater.from(this).inflate(R.layout.pop_parents_role, null);
        roleRecycler = (RecyclerView) popupView.findViewById(R.id.recycleview_role);
        roleRecycler.setLayoutManager(new LinearLayoutManager(this));

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // For a 1080-pixel-wide screen this gives (int) 43.2 = 43.
        popupMargin = (int) (width * 0.04);
        for (int i = 0; i < roleResIds.length; i++) {
            FamilyEntity familyEntity = new FamilyEntity();
            familyEntity.setRole(getResources().getString(roleResIds[i]));
            familyEntity.setChoose(false);
            familyEntity.setType(i + 1);
            familyEntities.add(familyEntity);
        }
        // Each taken type marks every entry with that type as chosen; a duplicate in the list just
        // marks it again.
        if (null != selectedRoles && selectedRoles.size() != 0) {
            for (int i = 0; i < selectedRoles.size(); i++) {
                int type = Integer.valueOf(selectedRoles.get(i));
                for (int j = 0; j < familyEntities.size(); j++) {
                    if (familyEntities.get(j).getType() == type) {
                        familyEntities.get(j).setChoose(true);
                    }
                }
            }
        }
        roleAdapter = new RoleAdapter(familyEntities);
        roleRecycler.setAdapter(roleAdapter);
        roleAdapter.setOnItemClickListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        roleText = roleTextView.getText().toString();
        nameText = nameEdit.getText().toString();
        phoneText = phoneEdit.getText().toString();

        // The phone must be exactly 11 characters: with a 10-character phone the button takes the
        // textColor_8 background and stays unclickable, even if role and name are set.
        if (StringUtils.isEmpty(roleText) || StringUtils.isEmpty(nameText) ||
                StringUtils.isEmpty(phoneText) || phoneText.length() != 11) {
            setRoundedBackground(saveButton, R.color.textColor_8, 20.0f);
            saveButton.setClickable(false);
        } else {
            setRoundedBackground(saveButton, R.color.blue, 20.0f);
            saveButton.setClickable(true);
        }

    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);

        // Only code "100000" closes the screen; any other code leaves the form open and toasts the
        // server's msg.
        if (CommonUtils.getCode(response).equals("100000")) {
            finish();
        } else {
            ToastUtil.getInstance().show(CommonUtils.getMsg(response));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FamilyEntity familyEntity = (FamilyEntity) adapter.getData().get(position);
        // A taken role is ignored: its label is not set and the popup stays open.
        if (!familyEntity.isChoose()) {
            roleName = familyEntity.getRole();
            roleType = familyEntity.getType();
            roleTextView.setText(roleName);
            PopupHelper.dismissPopup(this);
        }
    }
}
