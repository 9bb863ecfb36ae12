/*
 * Shows the child's profile: name, sex, birth date and portrait come from the baby info request,
 * while school, height and weight come from UserConfig. Tapping the birth date opens a picker that
 * only changes the text shown, and height and weight edits are written back to UserConfig in
 * onPause. Image paths returned under "select_result" go through ImageCompressor, whose callback
 * onStringsReceived shows the first path as the round portrait.
 */
package com.norrator.ebabydemo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.callback.StringListCallback;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.response.BabyInfoResponseEntity;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.ImageCompressor;
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.wheelview.DatePickerDialog;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

import java.util.ArrayList;
import java.util.Calendar;

/*
 *
 * 宝宝资料
 * */

public class BabyInfoActivity extends BaseActivity implements StringListCallback {
    private ImageView sexImage, headImage;
    private TextView sexText, birthText, nameText, schoolText;
    private EditText weightEdit, heightEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        sexImage = (ImageView) findViewById(R.id.img_b_or_g);
        sexText = (TextView) findViewById(R.id.tv_sex_detail);
        headImage = (ImageView) findViewById(R.id.img_baby_info_head);
        birthText = (TextView) findViewById(R.id.tv_baby_birth_baby_info);
        nameText = (TextView) findViewById(R.id.tv_baby_name_detail);
        heightEdit = (EditText) findViewById(R.id.edit_height);
        weightEdit = (EditText) findViewById(R.id.edit_weight);
        schoolText = (TextView) findViewById(R.id.tv_shcool_name);
        schoolText.setText(UserConfig.getInstance().getSchoolName());
        heightEdit.setText(UserConfig.getInstance().getStature());
        weightEdit.setText(UserConfig.getInstance().getWeight());
        ApiClient.getParent("user/babyInfo", ApiRequests.tokenParams(), this, this);
    }

    @Override
    protected void initData() {
        super.initData();
        headImage.setOnClickListener(this);
        birthText.setOnClickListener(this);
    }

    /**
     * Required by StringListCallback; this screen has nothing to do here.
     */
    @Override
    public void itemView(View view) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_close_dailog:
                DialogHelper.getInstance().dismissBottomDialog();
                break;

            // The portrait has a click listener, but this case takes no action.
            case R.id.img_baby_info_head:
                break;
            case R.id.tv_baby_birth_baby_info:
                showDatePicker("选择日期");
                break;
        }
    }

    private void showDatePicker(String typeEntry) {
        //选择回调
        DatePickerDialog.OnDateSelectListener listener = new DatePickerDialog.OnDateSelectListener() {

            @Override
            public void onDateSelected(String timeStr) {
                // The picked string is parsed to millis and split with Calendar; MONTH is
                // zero-based, hence the +1, and only the day is zero-padded, so the 5th of March
                // reads year-3-05.
                long timeCustom = TimeFormatter.parseToMillis(timeStr);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timeCustom);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String days = day < 10 ? "0" + day : day + "";
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                birthText.setText(year + "-" + (month + 1) + "-" + days);
            }

        };
        // The selectable range is bounded by the two date strings given here.
        DatePickerDialog datePicker = new DatePickerDialog(this, listener, "2018-1-1", "2025-12-31"
                , "day");
        datePicker.setTitleText(typeEntry);
        datePicker.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing intent or a missing "select_result" list returns early; requestCode and
        // resultCode are not checked.
        if (data == null) return;
        if (data.getStringArrayListExtra("select_result") == null) return;
        ArrayList<String> resultList = data.getStringArrayListExtra("select_result");
        // This activity is the callback, so compressed paths come back through onStringsReceived.
        ImageCompressor.compressImages(this, resultList, this);
    }

    @Override
    public void onStringsReceived(ArrayList<String> strings) {
        // Only the first path is used; a null or empty list changes nothing.
        if (strings == null || strings.size() == 0) return;
        String imgPath = strings.get(0);
        ImageLoader.loadCircleImageRaw(headImage, imgPath, R.drawable.default_header);
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        String code = CommonUtils.getCode(response);
        if (code.equals("100000")) {
            BabyInfoResponseEntity responseEntity = JsonUtils.fromJson2
                    (response, BabyInfoResponseEntity.class);
            BabyInfoResponseEntity.DataBean data = responseEntity.getData();
            ImageLoader.loadCircleImage(headImage, data.getChild_head_portrait(), R.drawable
                    .default_header);
            String childName = data.getChild_name();
            nameText.setText(childName == null ? "" : childName);
            int childSex = data.getChild_sex();
            // Sex 1 shows the boy image and text; any other value, 0 included, shows girl.
            if (childSex == 1) {
                sexImage.setBackgroundResource(R.drawable.img_boy);
                sexText.setText("男");
            } else {
                sexImage.setBackgroundResource(R.drawable.img_girl);
                sexText.setText("女");
            }
            int chlidBirth = data.getChild_birth();
            // child_birth is a timestamp in seconds.
            String year = TimeFormatter.formatTimestampStyled(chlidBirth, 2);
            birthText.setText(year);
        } else {
            ToastUtil.getInstance().show(CommonUtils.getMsg(response));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, so initViews shows these values on the next visit.
        UserConfig.getInstance().setStature(heightEdit.getText().toString());
        UserConfig.getInstance().setWeight(weightEdit.getText().toString());
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
