/*
 * Collects feedback text, an optional email and up to four compressed images, then uploads them in
 * one request. Tapping the grid's add cell opens the image picker with request code 100. The
 * picked paths go through ImageCompressor, which returns the compressed paths through
 * onStringsReceived, and these are appended to the list the grid adapter was built with. The
 * submit button stays disabled until the feedback text is non-empty, as tracked by
 * afterTextChanged. A reply with code "100000" closes the screen; any other reply shows the server
 * message.
 */
package com.norrator.ebabydemo.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.ImageGridAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.callback.StringListCallback;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.ImageCompressor;
import com.norrator.ebabydemo.utils.ToastUtil;

import java.util.ArrayList;

public class FeedBackActivity extends BaseActivity implements TextWatcher, StringListCallback {
    private EditText emailEdit, contentEdit;
    private Button submitButton;
    private ImageGridAdapter imageAdapter;
    /**
     * Holds compressed image paths. It is handed to the adapter at construction, and
     * onStringsReceived appends to it and then notifies the adapter.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    private GridView imageGrid;
    private StringBuilder textBuilder = new StringBuilder();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        emailEdit = (EditText) findViewById(R.id.edit_eamil);
        contentEdit = (EditText) findViewById(R.id.edit_feed_back_info);
        imageGrid = (GridView) findViewById(R.id.gridview_feed_back);
        submitButton = (Button) findViewById(R.id.btn_submit_advice);
        submitButton.setOnClickListener(this);
        // Must follow setOnClickListener, because attaching a click listener makes an Android view
        // clickable again; the button starts disabled until text is typed.
        submitButton.setClickable(false);
        imageAdapter = new ImageGridAdapter(this, selectedImages);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View v, int position, long id) {
                // Only the add cell (shown below four images) opens the picker, for four minus
                // what is already attached.
                if (position == selectedImages.size()) {
                    ImageSelector.builder().useCamera(true).setSingle(false).setMaxSelectCount(4 - selectedImages.size()).start(FeedBackActivity.this, 100);
                }
            }
        });
        // The grey background pairs with the non-clickable state, matching the else branch of
        // afterTextChanged.
        setRoundedBackground(submitButton, R.color.textColor_8, 20.0f);
        contentEdit.addTextChangedListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the picker launch above; a cancelled pick returns a different result
        // code and is ignored.
        if (resultCode == RESULT_OK && requestCode == 100) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            ImageCompressor.compressImages(this, images, this);
        }
    }

    @Override
    public void onStringsReceived(ArrayList<String> success) {
        // Appends rather than replaces, so repeated picks accumulate; the picker's limit of four
        // minus the current size keeps the total at four.
        selectedImages.addAll(success);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_submit_advice) {
            // Only the feedback text is gated, so the email may be empty. The reply arrives in
            // onResponseSuccess below.
            ApiRequests.uploadFeedback(contentEdit.getText().toString(), selectedImages, emailEdit.getText().toString(), this, this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // TextUtils.isEmpty checks length only, so text of only spaces still enables the button.
        if (!TextUtils.isEmpty(s.toString())) {
            submitButton.setClickable(true);
            setRoundedBackground(submitButton, R.color.blue, 20.0f);
        } else {
            setRoundedBackground(submitButton, R.color.textColor_8, 20.0f);
            submitButton.setClickable(false);
        }
    }

    @Override
    public void onResponseSuccess(String data) {
        super.onResponseSuccess(data);
        if (CommonUtils.getCode(data).equals("100000"))
            finish();
        else
            ToastUtil.getInstance().show(CommonUtils.getMsg(data));
    }
}
