/*
 * Shows a user's avatar full-screen and lets the user replace it; the title's right button is
 * hidden when the shown userId is not the signed-in user's. That button opens a bottom dialog. The
 * camera option dismisses it and requests media permissions, and the photo option launches an
 * image selector with request code 100. onIndexChanged starts the camera screen with code 103.
 * Both results go to ImageCompressor, whose callback onStringsReceived previews the first
 * compressed path and uploads it as a multipart form. A success code sets the modify-header flag
 * and closes the screen.
 */
package com.norrator.ebabydemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.base.BaseApplication;
import com.norrator.ebabydemo.callback.ResponseStringCallback;
import com.norrator.ebabydemo.callback.StringListCallback;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.ImageCompressor;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.PermissionHelper;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.view.CustomTitle;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class PersonalPportraitActivity extends BaseActivity implements StringListCallback {

    private ImageView photoView;
    private String selectedImagePath;

    @Override
    protected void initViews() {
        super.initViews();
        CustomTitle title = findViewById(R.id.title_personal_portrait);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.black3));
        // The layout must hold a PhotoView at this id, or the cast throws.
        photoView = (PhotoView) findViewById(R.id.img_header_detail);
        Bundle bundle = getIntent().getExtras();
        findViewById(R.id.img_right).setOnClickListener(this);
        if (bundle != null) {
            String headImg = bundle.getString("headImg");
            String userId = bundle.getString("userId");
            // When extras exist, the userId extra must be present, because equals is called on it.
            if (!userId.equals(UserConfig.getInstance().getUserId())) {
                title.setRightVisible(false);
            }
            ImageLoader.loadPrefixedImage(photoView, headImg, R.drawable.default_header);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_right:
                // itemView below binds the dialog's buttons to this onClick.
                DialogHelper.getInstance().replaceBottomDialog(this, this, R.layout.item_chang_header);
                break;
            case R.id.tv_camera_chang_header:
                DialogHelper.getInstance().dismissBottomDialog();
                PermissionHelper.getInstance(this, this).requestMediaPermissions();
                break;
            case R.id.tv_photo:
                DialogHelper.getInstance().dismissBottomDialog();

                // Multi-select mode capped at one image with the camera offered. The result comes
                // back under code 100 as the "select_result" list.
                ImageSelector.builder()
                        .useCamera(true)
                        .setSingle(false)
                        .setMaxSelectCount(1)
                        .start(this, 100);
                break;
            case R.id.tv_fair_text:
                DialogHelper.getInstance().dismissBottomDialog();
                PermissionHelper.getInstance(this, this).requestMediaPermissions();
                break;
            case R.id.tv_close_dailog:
                DialogHelper.getInstance().dismissBottomDialog();
                break;
        }
    }

    @Override
    public void itemView(View item) {
        super.itemView(item);
        item.findViewById(R.id.tv_camera_chang_header).setOnClickListener(this);
        item.findViewById(R.id.tv_photo).setOnClickListener(this);
        item.findViewById(R.id.tv_close_dailog).setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance(this, this).onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }

    @Override
    public void onIndexChanged(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("hairTYpe", 2);

        // The camera screen returns its file path under the "camera" extra with request code 103.
        CommonUtils.startActivityForResult(this, CameraActivity.class, bundle, 103);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_pportrait;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        switch (requestCode) {
            case 100:
                // A cancelled selector returns no data or list, which is ignored.
                if (data != null && data.getStringArrayListExtra("select_result") != null) {
                    ArrayList<String> imagePaths = data.getStringArrayListExtra("select_result");
                    ImageCompressor.compressImages(BaseApplication.appContext, imagePaths, this);
                }
                break;
            case 103:
                if (data == null) {
                    return;
                }
                bundle = data.getExtras();
                if (bundle != null) {
                    String path = bundle.getString("camera");
                    if (!TextUtils.isEmpty(path)) {
                        ArrayList<String> pathList = new ArrayList<>();
                        pathList.add(path);
                        ImageCompressor.compressImages(this, pathList, this);
                    }
                }
                break;
        }

    }

    @Override
    public void onStringsReceived(ArrayList<String> strings) {
        // An empty or null result is ignored, and only the first path is used.
        if (strings == null || strings.size() == 0) return;
        selectedImagePath = strings.get(0);
        // Previews the new image locally before the upload finishes.
        ImageLoader.loadPrefixedImage(photoView, strings.get(0), R.drawable.default_header);
        //上传
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url("https://api.app.example/v11/parent/user/changeHead");
        builder.addParams("token", UserConfig.getInstance().getToken());
        // The file is sent under the head_portrait field with a fixed file name, whatever its real
        // name.
        builder.addFile("head_portrait", "photo.jpg", new File(strings.get(0)));
        builder.addParams("token", UserConfig.getInstance().getToken());
        builder.addParams("equipment_id", UserConfig.getInstance().getDevicesId());
        builder.build().execute(new ResponseStringCallback(this, this));
    }

    @Override
    public void onResponseSuccess(String json) {
        super.onResponseSuccess(json);
        // endsWith accepts any code ending in 100000. On success the modify-header flag is set in
        // UserConfig before the screen closes.
        if (CommonUtils.getCode(json).endsWith("100000")) {
            UserConfig.getInstance().setModifyHeader(true);
            finish();
        } else {
            ToastUtil.getInstance().show(CommonUtils.getMsg(json));
        }
    }

}
