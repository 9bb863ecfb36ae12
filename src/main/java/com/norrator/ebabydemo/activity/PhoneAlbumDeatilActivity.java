/*
 * Shows one album's photos grouped by a formatted creation time, and lets the user upload new
 * photos or delete checked ones. The server reply is turned into the sections list: each header
 * section is followed by a content section that holds all photos of that group. The adapter shows
 * that list, and each group's grid adapter reports taps through onItemChildClick and
 * onItemChildLongClick. operationState tells onResponseSuccess whether a reply is a detail load to
 * show or an upload or delete to follow with a reload. Edit mode is recorded in the title bar's
 * labels, which the back listener and onClick compare against.
 */
package com.norrator.ebabydemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.callback.StringListCallback;
import com.norrator.ebabydemo.callback.ItemChildClickListener;
import com.norrator.ebabydemo.adapter.PhoneAlbumDetailAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.MySection;
import com.norrator.ebabydemo.entity.Video;
import com.norrator.ebabydemo.entity.response.PhoneAlbumResponseEntity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.ImageCompressor;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.PermissionHelper;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.view.CustomTitle;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机相册界面
 */
public class PhoneAlbumDeatilActivity extends BaseActivity implements StringListCallback,
        ItemChildClickListener {
    /**
     * 0:删除或上传,1:加载数据
     */
    private int operationState = 1;
    /**
     * Uses a vertical LinearLayoutManager. Each content row shows one group's photos.
     */
    private RecyclerView albumRecyclerView;
    private PhoneAlbumDetailAdapter photoAdapter;
    private CustomTitle titleBar;
    private String albumId, albumName;
    private View addPhotoButton;
    /**
     * The header section most recently added while grouping. It is compared against each photo's
     * label to decide whether a new group starts.
     */
    private MySection currentSection;
    /**
     * Shared with the adapter and rebuilt in place on every detail load. Header and content
     * sections alternate in it.
     */
    final List<MySection> sections = new ArrayList<>();
    final List<MySection> sectionsCopy = new ArrayList<>();
    /**
     * Ids of the checked photos, gathered again on each delete.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Image paths of the long-pressed group, in grid order, passed to the image browser.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * The photos of the date group last tapped (taken from its grid adapter).
     */
    private List<Video.ImgInfo> selectedImages;
    /**
     * Index within its group of the photo whose preview was requested. The browser opens at this
     * index.
     */
    private int clickedPosition;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_album_deatil;
    }


    @Override
    protected void initViews() {
        super.initViews();
        titleBar = findViewById(R.id.title_phone_album_detail);
        albumRecyclerView = findViewById(R.id.recycle_phone_album_detail);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Passing this as the listener sends the child taps in each group's grid to
        // onItemChildClick and onItemChildLongClick.
        photoAdapter = new PhoneAlbumDetailAdapter(sections, this);
        albumRecyclerView.setAdapter(photoAdapter);
        addPhotoButton = findViewById(R.id.tv_add_photo);
        setRoundedBackground(addPhotoButton, R.color.blue, 0);

        findViewById(R.id.tv_title_right).setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
        loadAlbumDetail();
    }

    /**
     * The tapped photo's ImageView, handed to the image browser.
     */
    private View clickedImageView;

    /**
     * 加载相册数据
     */
    private void loadAlbumDetail() {
        // The extras come from PhoneAlbumActivity.onItemClick. Without them, albumId stays null
        // and the request is still sent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            albumId = bundle.getString("albumId");
            albumName = bundle.getString("albumName");
            if (!TextUtils.isEmpty(albumName))
                titleBar.setTittle(albumName);
        }
        ApiClient.postJson("album/detail", ApiRequests.buildAlbumIdJson(albumId), this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on each onStart. With an empty left title it leaves the screen; otherwise it
        // only leaves edit mode.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(titleBar.getTittleLeft())) {
                    finish();
                } else {
                    exitEditMode();
                    photoAdapter.setSelectMode(false);
                }
            }
        });
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_add_photo:
                //拍照和选择图片
                ImageSelector.builder()
                        .useCamera(true)
                        .setSingle(false)
                        .setMaxSelectCount(9)
                        .start(PhoneAlbumDeatilActivity.this, 100);
                break;

            case R.id.tv_title_right:
                // The right title shows the edit label outside edit mode and the delete label
                // inside it, as set by exitEditMode and enterEditMode.
                if (titleBar.getTittleRight().equals(getString(R.string.edit))) {
                    //说明需要进入编辑模式
                    photoAdapter.setSelectMode(true);
                    enterEditMode();
                } else {
                    //说明点击了删除按钮，那么需要删除照片,并且重新加载数据
                    //遍历集合，取出ID
                    selectedIds.clear();
                    // Images flagged selected in every date group are sent.
                    for (int i = 0; i < sections.size(); i++) {
                        if (sections.get(i).isHeader) continue;
                        List<Video.ImgInfo> images = sections.get(i).t.getImgInfos();
                        for (int j = 0, size = images.size(); j < size; j++) {
                            if (images.get(j).isSelector()) {
                                selectedIds.add(images.get(j).getId());
                            }
                        }
                    }
                    if (selectedIds.size() == 0) {
                        ToastUtil.getInstance().show("请选择删除照片");
                        return;
                    }
                    // The delete reply then triggers a reload instead of being read as album data.
                    operationState = 0;
                    ApiRequests.removeAlbums(selectedIds,
                            PhoneAlbumDeatilActivity.this, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker can return null data; that case is ignored.
        if (data == null)
            return;

        if (resultCode == RESULT_OK && requestCode == 100) {
            ArrayList<String> paths = data.getStringArrayListExtra(
                    "select_result");
            // This activity is passed as the callback, so the compressed paths arrive in
            // onStringsReceived.
            ImageCompressor.compressImages(this, paths, this);
        }
    }

    @Override
    public void onStringsReceived(ArrayList<String> imagePaths) {
        if (imagePaths == null || imagePaths.size() == 0) return;
        operationState = 0;
        ApiRequests.uploadAlbum(albumId, imagePaths,
                this, this);
    }

    @Override
    public void onResponseSuccess(String data) {
        super.onResponseSuccess(data);
        if (CommonUtils.getCode(data).equals("100000")) {
            // After an upload or delete succeeds, the state goes back to 1 and the selections are
            // cleared. The detail is then requested again, so the next reply is read as album
            // data.
            if (operationState == 0) {
                operationState = 1;
                //删除或上传成功
                exitEditMode();
                photoAdapter.setSelectMode(false);
                //重新加载数据
                ApiClient.postJson("album/detail", ApiRequests.buildAlbumIdJson(albumId), this, this);
                return;
            }
            PhoneAlbumResponseEntity responseEntity = JsonUtils.fromJson2(data, PhoneAlbumResponseEntity.class);
            List<PhoneAlbumResponseEntity.DataBean> detailLists =
                    responseEntity.getData();
            List<Video.ImgInfo> imgInfos = null;
            // currentSection is reset with the list. Otherwise the first photo of the new data
            // could be compared with an old header.
            if (sections != null && sections.size() != 0) {
                sections.clear();
                currentSection = null;
            }
            //按年月分组
            for (int i = 0; i < detailLists.size(); i++) {
                int mTime = detailLists.get(i).getCreate_time();
                String timeStr = TimeFormatter.formatTime(mTime, 4);
                if (currentSection == null || !currentSection.isHeader || !currentSection.header.equals(timeStr)) {
                    // imgInfos is the same list held by the new content section's Video. Photos
                    // added to it in the else branch therefore join that section.
                    imgInfos = new ArrayList<>();
                    Video.ImgInfo imgInfo = new Video.ImgInfo();
                    currentSection = new MySection(true,
                            TimeFormatter.formatTime(mTime, 4), true);
                    sections.add(currentSection);
                    imgInfo.setImg(detailLists.get(i).getPath());
                    imgInfo.setId(detailLists.get(i).getId());
                    imgInfo.setSelector(false);
                    imgInfos.add(imgInfo);
                    Video video = new Video(imgInfos);
                    MySection section = new MySection(video);
                    sections.add(section);
                } else {
                    Video.ImgInfo imgInfo = new Video.ImgInfo();
                    imgInfo.setImg(detailLists.get(i).getPath());
                    imgInfo.setId(detailLists.get(i).getId());
                    imgInfos.add(imgInfo);
                }
            }
            photoAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.getInstance().show(CommonUtils.getMsg(data));
        }
    }

    /**
     * 条目中按钮的点击事件
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Updates only the title bar and add button; the adapter's select mode is not changed
        // here.
        enterEditMode();
    }

    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        CheckBox checkBox = view.findViewById(R.id.checkbox_show_selector_img);
        // The adapter here is the tapped group's grid, so its data is that group's photo list, and
        // position indexes into it.
        selectedImages = adapter.getData();
        //进入图片
        if (checkBox.getVisibility() == View.VISIBLE) {
            // The view's checkbox and the model flag are toggled together. Deleting reads only the
            // flag.
            checkBox.setChecked(!checkBox.isChecked());
            //进入选择模式，标记实体类
            if (selectedImages.get(position).isSelector()) {
                selectedImages.get(position).setSelector(false);
            } else {
                selectedImages.get(position).setSelector(true);
            }
        } else {
            //进入图片放大
            if (imagePaths != null && imagePaths.size() != 0) {
                // Preview path: the group's paths and the tapped index are saved first, then
                // storage permission is requested. onIndexChanged reads these fields when it opens
                // the browser.
                imagePaths.clear();
            }
            for (int i = 0; i < selectedImages.size(); i++) {
                String path = selectedImages.get(i).getImg();
                imagePaths.add(path);
            }
            clickedPosition = position;
            clickedImageView = view.findViewById(R.id.img_phone_album_img);
            PermissionHelper.getInstance(PhoneAlbumDeatilActivity.this, PhoneAlbumDeatilActivity.this).requestStoragePermissions();
        }
    }

    /**
     * Switches the title labels to delete and cancel, which the back listener and onClick read as
     * edit mode, and hides the add button. The caller decides whether to turn on the adapter's
     * select mode.
     */
    public void enterEditMode() {
        titleBar.setTittleRight(getString(R.string.delete));
        titleBar.setTittleLeft(getString(R.string.cancle));
        addPhotoButton.setVisibility(View.GONE);
    }

    public void exitEditMode() {
        // Leaving edit mode drops the checks.
        for (int i = 0; i < sections.size(); i++) {
            if (!sections.get(i).isHeader) {
                for (Video.ImgInfo info : sections.get(i).t.getImgInfos()) {
                    info.setSelector(false);
                }
            }
        }
        // This label must match R.string.edit, because onClick compares the right title with it to
        // decide between entering edit mode and deleting.
        titleBar.setTittleRight(getString(R.string.edit));
        titleBar.setTittleLeft("");
        addPhotoButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //存储卡权限回调
        PermissionHelper.getInstance(this, this).onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }

    @Override
    public void onIndexChanged(int currentIndex) {
        // The cast holds because imagePaths is always created as an ArrayList.
        DialogHelper.getInstance().showImageBrowser(PhoneAlbumDeatilActivity.this, clickedPosition,
                (ArrayList<String>) imagePaths, (ImageView) clickedImageView);
    }
}
