/*
 * Shows a child's profile from a response entity, keeps height and weight in editable fields
 * backed by UserConfig, and opens a people-selector screen for the relationship. initViews binds
 * the views and fills height and weight from UserConfig. onStop writes whatever those fields then
 * hold back to UserConfig, so edits persist across visits. onResume reloads the relationship label
 * from UserConfig, so a value saved while another screen was on top shows once this one returns.
 */
package com.norrator.ebabydemo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.SelectorPeopleActivity;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.entity.response.BabyInfoResponseEntity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

public class BabyInfoFragment extends BaseFragment{
    private TextView nameView, sexView, birthView, enterSchoolView, classView, relationshipTextView;
    private EditText heightEdit, weightEdit;
    private ImageView headImage;
    private TextView relationshipView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baby_info;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        relationshipView = (TextView) v.findViewById(R.id.tv_baby_relationship);
        headImage = (ImageView) v.findViewById(R.id.img_babyinfo_head);
        nameView = (TextView) v.findViewById(R.id.tv_baby_name);
        sexView = (TextView) v.findViewById(R.id.tv_baby_sex);
        birthView = (TextView) v.findViewById(R.id.tv_baby_birth);
        enterSchoolView = (TextView) v.findViewById(R.id.tv_baby_into_shcool_date);
        classView = (TextView) v.findViewById(R.id.tv_baby_class_name);
        relationshipTextView = (TextView) v.findViewById(R.id.tv_baby_relationship);
        heightEdit = (EditText) v.findViewById(R.id.edit_baby_stature);
        weightEdit = (EditText) v.findViewById(R.id.edit_baby_weight);
        // setOnClickListener(this) sends taps on the relation row to onClick below, which passes
        // them to the base class first.
        v.findViewById(R.id.rl_relation).setOnClickListener(this);
        String height = UserConfig.getInstance().getStature();
        String weight = UserConfig.getInstance().getWeight();
        heightEdit.setText(height);
        weightEdit.setText(weight);
    }

    public void refreshRelationship() {
        String relationship=UserConfig.getInstance().getName();
        // A null or empty saved name falls back to the mom string resource, so the label is never
        // blank.
        if(TextUtils.isEmpty(relationship))
        {
            relationshipView.setText(getString(R.string.mom));
        }else {
            relationshipView.setText(relationship);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the label tracks the most recently saved
        // name.
        refreshRelationship();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.rl_relation) {
            // Sends the label as currently shown, including the fallback text, to the selector
            // under the key name.
            String relation=relationshipView.getText().toString();
            Bundle bundle=new Bundle();
            bundle.putString("name",relation);
            CommonUtils.startActivity(getActivity(),SelectorPeopleActivity.class,bundle,false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showBabyInfo(BabyInfoResponseEntity.DataBean data) {
        nameView.setText(data.getChild_name());
        String headPortrait = data.getChild_head_portrait();
        // Loads the portrait into a circular image, passing default_header as the default
        // drawable.
        ImageLoader.loadCircleImage(headImage, headPortrait, R.drawable.default_header);
        String name = data.getChild_name();
        nameView.setText(name == null ? "" : name);
        // Any sex code other than 1, including 0 for an unset value, is shown as 女.
        if(data.getChild_sex()==1){
            sexView.setText("男");
        }else{
            sexView.setText("女");
        }
        int child_birth = data.getChild_birth();
        // Zero marks an absent date; the view then keeps whatever text it already had. Both dates
        // are formatted with the same format argument, 3.
        if(child_birth!=0){
            String birth = TimeFormatter.format(child_birth, 3);
            birthView.setText(birth);
        }
        int child_enter_time=data.getChild_enter_time();
        if(child_enter_time!=0){
            String enterTime=TimeFormatter.format(child_enter_time,3);
            enterSchoolView.setText(enterTime);
        }
        String class_name = data.getClass_name();
        data.getClass_alias();
        classView.setText(class_name);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the text as typed with no validation, so an empty field stores an empty string and
        // a later visit shows it empty.
        UserConfig.getInstance().setStature(heightEdit.getText().toString());
        UserConfig.getInstance().setWeight(weightEdit.getText().toString());
    }
}
