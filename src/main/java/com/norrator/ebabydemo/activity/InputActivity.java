/*
 * Edits one profile text, either the home address or the signature, chosen by the "inpourType"
 * extra. initData sets the title, length limit and counter for the chosen mode, and
 * afterTextChanged keeps the counter showing how many characters are left. The title-bar button
 * posts the trimmed text to the endpoint for that mode. A reply with the success code hands the
 * text back to the calling screen as the activity result and closes this one.
 */
package com.norrator.ebabydemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.view.CustomTitle;
import com.miaml.wxplayer.DisplayUtils;

public class InputActivity extends BaseActivity implements TextWatcher {

    private CustomTitle titleView;
    private EditText editInfo;
    private TextView tvLength;
    /**
     * 输入的内容
     */
    private String inputText;

    /*
    用于判断跳转的是地址还是签名
     */
    private String inpourType;
    private RelativeLayout rlInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView = (CustomTitle) findViewById(R.id.title_input);
        editInfo = (EditText) findViewById(R.id.edit_info);
        tvLength = (TextView) findViewById(R.id.tv_legth);
        rlInput = (RelativeLayout) findViewById(R.id.rl_input);

    }

    @Override
    protected void initData() {
        super.initData();
        findViewById(R.id.tv_title_right).setOnClickListener(this);
        editInfo.addTextChangedListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            inpourType = bundle.getString("inpourType");
            // Only the exact value "home_address" selects address mode; any other value selects
            // the signature mode.
            if (inpourType.equals("home_address")) {
                titleView.setTittle(getString(R.string.set_home_address));
                // Address mode gives the input area full width and a fixed height of 120dp.
                // Signature mode keeps the size from the layout.
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                //设置高度
                textParams.height = DisplayUtils.dp2px(this, 120);
                rlInput.setLayoutParams(textParams);
                // The counter shows what is left, and 50 here matches the LengthFilter below; the
                // signature branch caps at 20.
                tvLength.setText("50");
                editInfo.setMaxEms(50);
                editInfo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                editInfo.setHint(getString(R.string.input_home_address));
            } else {
                titleView.setTittle(getString(R.string.set_signatrue));
                // Signature mode sets no counter text here; afterTextChanged writes the counter on
                // the first edit.
                editInfo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_right:
                // Trimming happens before the empty check, so input made only of spaces shows the
                // toast and sends no request.
                inputText = editInfo.getText().toString().trim();
                if (TextUtils.isEmpty(inputText)) {
                    ToastUtil.getInstance().show("输入信息不能为空");
                } else if (inpourType.equals("home_address")){
                    requestUpdate("user/updateAddress", 0);
                } else {
                    requestUpdate("user/updateAutograph", 1);
                }
                break;
        }
    }

    /**
     * Returns the trimmed text under the key "inpourType", the same key the caller used to pass
     * the mode, with RESULT_OK, then closes. It runs only from onResponseSuccess after a success
     * code.
     */
    public void returnInput() {
        //把输入的内容返回给上一页面。
        Intent intent = new Intent();
        intent.putExtra("inpourType", inputText);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void requestUpdate(String url, int RequsetType) {
        // The body is built from inputText, which onClick sets just before this call, and from the
        // request type. The reply is handled in onResponseSuccess below.
        ApiClient.postJson(url, ApiRequests.buildProfileJson(inputText, RequsetType), this, this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter counts the raw text, spaces included, while onClick sends the trimmed text.
        int inputLength = s.toString().length();
        int surplusLength = 0;
        // Remaining is the limit minus the current length. For example, 12 characters in address
        // mode gives 50 - 12 = 38, and 5 characters in signature mode gives 20 - 5 = 15.
        if (inpourType.equals("home_address")) {
            surplusLength = 50 - inputLength;
            tvLength.setText("" + surplusLength);
        } else {
            surplusLength = 20 - inputLength;
        }
        tvLength.setText("" + surplusLength);
    }

    @Override
    public void onResponseSuccess(String response) {
        super.onResponseSuccess(response);
        // "100000" is the success code this app uses everywhere. Any other reply shows the server
        // message and the screen stays open.
        if (CommonUtils.getCode(response).equals("100000")) {
            returnInput();
        } else {
            ToastUtil.getInstance().show(CommonUtils.getMsg(response));
        }
    }
}
