/*
 * Shows and edits the parent profile: name, signature, home address and head portrait. Tapping the
 * portrait opens a two-item bottom dialog. One item launches an image selector (request 100), and
 * the other asks PermissionHelper for media permissions, passing this fragment, whose
 * onIndexChanged opens CameraActivity (request 103). Tapping the signature or the address opens
 * InputActivity with request 105 or 104. onActivityResult sends picked or captured images to
 * ImageCompressor. Its onStringsReceived callback shows the first image and uploads it, while text
 * results update the matching views.
 */
package com.norrator.ebabydemo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.CameraActivity;
import com.norrator.ebabydemo.activity.InputActivity;
import com.norrator.ebabydemo.base.BaseApplication;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.callback.IndexListener;
import com.norrator.ebabydemo.callback.ResponseStringCallback;
import com.norrator.ebabydemo.callback.StringListCallback;
import com.norrator.ebabydemo.entity.response.BabyInfoResponseEntity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.ImageCompressor;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.utils.PermissionHelper;
import com.norrator.ebabydemo.view.BottomDialog;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.ArrayList;

public class MyInfoFragment extends BaseFragment implements StringListCallback, IndexListener {
    private TextView addressView,signatureView,nameView;
    /**
     * These fields are static, so every instance shares them and they outlive the fragment. They
     * are written by showBabyInfo, by the result for request 105 and by onStringsReceived.
     */
    public static String headPortrait,signature;
    private ImageView headView;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_info;
    }

    @Override
    protected void initViews(View mainView) {
        super.initViews(mainView);
        nameView=mainView.findViewById(R.id.tv_name_my_info);
        signatureView=mainView.findViewById(R.id.tv_myinfo_signatrue);
        addressView=mainView.findViewById(R.id.tv_home_address);
        headView=mainView.findViewById(R.id.img_my_head);
    }
    @Override
    protected void initData() {
        super.initData();
        // Click listeners are attached here rather than in initViews, so the views ignore taps
        // until initData has run.
        addressView.setOnClickListener(this);
        signatureView.setOnClickListener(this);
        headView.setOnClickListener(this);
    }
    @Override
    protected void parseArguments(Bundle args) {
        super.parseArguments(args);

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle bundle=null;
        switch (v.getId()){
            case R.id.img_my_head:
                final BottomDialog dialog = new BottomDialog(getActivity());
                dialog.setItemTexts("", "");
                dialog.showDialog();
                dialog.setOnSelectListener(new BottomDialog.OnSelectListener() {
                    @Override
                    public void onItemSelected(int index) {
                        dialog.dismissDialog();
                        switch (index) {
                            case 0:
                                // 打开图片选择器，结果以请求码100返回
                                ImageSelector.builder().useCamera(true)
                                        .setSingle(false)
                                        .setMaxSelectCount(1)
                                        .start(getActivity(), 100);
                                break;
                            case 1:
                                // This fragment is passed as the listener, which ties the
                                // permission flow to onIndexChanged.
                                PermissionHelper.getInstance(getActivity(), MyInfoFragment.this)
                                        .requestMediaPermissions();
                                break;
                            default:
                        }
                    }
                });
                break;
            case R.id.tv_myinfo_signatrue:
                bundle=new Bundle();
                bundle.putString("inpourType","");
                // The same inpourType key is read back from the result extras in cases 104 and 105
                // to get the entered text.
                CommonUtils.startActivityForResult(getActivity(), InputActivity.class,bundle,105);
                break;
            case R.id.tv_home_address:
                bundle=new Bundle();
                bundle.putString("inpourType","home_address");
                CommonUtils.startActivityForResult(getActivity(), InputActivity.class,bundle,104);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 获取相册图片
                case 100:
                    // The selector returns paths under select_result, and they go straight to the
                    // compressor with this fragment as callback.
                    if (data != null && data.getStringArrayListExtra("select_result") != null) {
                        ArrayList<String> result = data.getStringArrayListExtra("select_result");
                        ImageCompressor.compressImages(BaseApplication.appContext, result, this);
                    }
                    break;
                case 103:
                    // The camera returns one path under the camera key. It is wrapped in a list so
                    // it takes the same compress-then-upload path as gallery picks.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String jsonPath = bundle.getString("camera");
                        if (!TextUtils.isEmpty(jsonPath)) {
                            ArrayList<String> result = new ArrayList<>();
                            result.add(jsonPath);
                            ImageCompressor.compressImages(getActivity(), result, this);
                        }
                    }
                    break;
                case 104:
                    // The entered address comes back under inpourType, and a null value is shown
                    // as empty text.
                    bundle = data.getExtras();
                    if (bundle != null) {
                        String type=bundle.getString("inpourType");
                        addressView.setText(type==null?"":type);
                    }
                    break;
                case 105:
                    bundle = data.getExtras();
                    if (bundle != null) {
                        // The new signature is stored in the static field as well as shown.
                        signature=bundle.getString("inpourType");
                        signatureView.setText(signature==null?"":signature);
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void onStringsReceived(ArrayList<String> result) {
        // Only the first path is used. The portrait and headPortrait change before the upload
        // starts, so the view shows the new image whatever the server replies.
        if (result != null && result.size() != 0) {
            headPortrait = result.get(0);
            ImageLoader.loadCircleImageRaw(headView, result.get(0),R.drawable.default_header);
            // Multipart POST carrying the token, the device id and the file in the head_portrait
            // field named photo.jpg. The reply goes through ResponseStringCallback back to this
            // fragment's onResponseSuccess.
            PostFormBuilder builder = OkHttpUtils.post();
            builder.url("https://api.app-server.example/v11/parent/user/changeHead");
            builder.addParams("token", UserConfig.getInstance().getToken());
            builder.addFile("head_portrait", "photo.jpg", new File(result.get(0)));
            builder.addParams("token", UserConfig.getInstance().getToken());
            builder.addParams("equipment_id", UserConfig.getInstance().getDevicesId());
            builder.build().execute(new ResponseStringCallback(getActivity(),this));
        }
    }

    @Override
    public void onResponseSuccess(String success) {
        super.onResponseSuccess(success);
        // The server message is always toasted. The modified-header flag is set only when the code
        // equals 100000.
        ToastUtil.getInstance().show(CommonUtils.getMsg(success));
        if (CommonUtils.getCode(success).equals("100000")){
            UserConfig.getInstance().setModifyHeader(true);
        }
    }

    /**
     * Must run after initViews, since it writes to the views found there. It also overwrites both
     * static fields with the server values.
     */
    public void showBabyInfo(BabyInfoResponseEntity.DataBean dataBean){
        String home_address=dataBean.getAddress();
        String parentName=dataBean.getParent_name();
        signature=dataBean.getParent_autograph();
        nameView.setText(parentName==null?"":parentName);
        signatureView.setText(signature==null?"":signature);
        headPortrait=dataBean.getParent_head_portrait();
        ImageLoader.loadCircleImage(headView,headPortrait,R.drawable.default_header);
        addressView.setText(home_address);
    }

    @Override
    public void onIndexChanged(int index) {
        Bundle bundle=new Bundle();
        // The tapped index is not used. CameraActivity always gets hairTYpe 2, and its result
        // arrives as request 103.
        bundle.putInt("hairTYpe",2);
        CommonUtils.startActivityForResult(getActivity(), CameraActivity.class,bundle,103);
    }
}
