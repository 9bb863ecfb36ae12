/*
 * Composes and publishes a feed post that is text only, up to nine images, or one video, with
 * @-mentions picked from the address book. The mediaType string drives both what a grid tap does
 * and what the publish button sends. Picked or captured images are compressed and returned through
 * onStringsReceived into selectedMedia. Captures come back from CameraActivity under request code
 * 104, and videos are previewed by playVideo. A video post takes two requests: uploadVideo first,
 * then, because postType is 1, postDynamic with the returned video. Other posts call
 * releaseDynamic directly. On success the screen sets RESULT_OK and finishes.
 */
package com.norrator.ebabydemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.ImageGridAdapter2;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.callback.StringListCallback;
import com.norrator.ebabydemo.entity.User;
import com.norrator.ebabydemo.entity.response.Uplaodmp4ResponseEntity;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.ImageCompressor;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.MediaUtils;
import com.norrator.ebabydemo.utils.PermissionHelper;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.miaml.wxplayer.WxMediaController;
import com.miaml.wxplayer.WxPlayer;

import hxqm.ebaby.mentionedittext.edit.MentionEditText;

import java.io.File;
import java.util.ArrayList;

public class HairDynamicActivity extends BaseActivity implements AdapterView.OnItemClickListener, StringListCallback, DialogHelper.ItemViewCallback {
    private RelativeLayout videoContainer;
    private WxPlayer videoPlayer;
    private ImageGridAdapter2 imageAdapter;
    private GridView imageGrid;
    /**
     * Compressed image paths. It is passed to the adapter, appended to by onStringsReceived, and
     * sent with every post, video posts included.
     */
    private ArrayList<String> selectedMedia = new ArrayList<>();
    private MentionEditText contentEdit;
    /**
     * videoPath is set only by playVideo. thumbnailPath stays null until the thumbnail callback in
     * playVideo runs.
     */
    private String thumbnailPath, videoPath;
    private String token;
    /**
     * The code sets "", "image", "camera", "video" and "cameraOrview". "" means text only.
     */
    private String mediaType = "";
    /**
     * 0 sends the post directly. 1 means a video upload is in flight, and its reply must be
     * followed by postDynamic.
     */
    private int postType = 0;
    private String encodedContent; //@的所有用户信息
    /**
     * Captured when publish is tapped, so the follow-up post after a video upload sends the text
     * as it was at that moment.
     */
    private String content;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_hair_dynamic;
    }

    @Override
    protected void initViews() {
        super.initViews();
        token = loginInfo.getData().getToken();
        // The feed's publish menu names the mode: "image" and "video" go straight to the picker or
        // the capture, "text" keeps the chooser dialog.
        String hairType = getIntent().getStringExtra("hairTYpe");
        // Calling equals on the literal also handles a missing extra, which leaves mediaType as
        // "".
        if ("image".equals(hairType) || "video".equals(hairType)) {
            mediaType = hairType;
        }
        contentEdit = (MentionEditText) findViewById(R.id.edit_text_info);
        videoPlayer = (WxPlayer) findViewById(R.id.wx_player_send);
        videoContainer = (RelativeLayout) findViewById(R.id.rl_video);
        imageGrid = (GridView) findViewById(R.id.fridview_hair_dynamic_img);
        imageAdapter = new ImageGridAdapter2(selectedMedia, this);
        imageGrid.setAdapter(imageAdapter);
        findViewById(R.id.tv_title_right).setOnClickListener(this);
        imageGrid.setOnItemClickListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 catches a single inserted character, such as one typed key, and
                // charAt(start) is that character.
                if (count == 1 && !TextUtils.isEmpty(s)) {
                    char insertC = s.toString().charAt(start);
                    int selectStart = contentEdit.getSelectionStart();  // 光标位置
                    if (insertC == '@') {
                        Intent intent = new Intent(HairDynamicActivity.this, AddressBookActivity.class);
                        intent.putExtra("fromPage", "comment");
                        startActivityForResult(intent, 200);
                        // The typed '@' is removed, so the mention is inserted instead by the
                        // request 200 result. For example, typing "hi@" with the cursor at 3
                        // deletes the range 2 to 3. The deletion fires onTextChanged with count 0,
                        // so it does not trigger again.
                        contentEdit.getText().delete(selectStart - 1, selectStart);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No case matches "cameraOrview", so a grid tap in that mode does nothing.
        switch (mediaType) {
            case "":// 点击图片九宫格
                DialogHelper.getInstance().replaceBottomDialog(this, this, R.layout.dialog_hair_dynamic);
                break;
            case "image":
                // The picker allows only the slots left of the nine, counting images already
                // attached.
                ImageSelector.builder().useCamera(true).setSingle(false).setMaxSelectCount(9 - selectedMedia.size()).start(this, 100);
                break;
            case "camera":
                DialogHelper.getInstance().dismissBottomDialog();
                PermissionHelper.getInstance(this, this).requestMediaPermissions();
                break;
            case "video":
                DialogHelper.getInstance().dismissBottomDialog();

                Bundle b = new Bundle();
                b.putInt("hairTYpe", 3);
                // Uses the same request code 104 as the other capture paths, so onActivityResult
                // handles every capture in one branch.
                CommonUtils.startActivityForResult(this, CameraActivity.class, b, 104);
                break;

        }
    }


    @Override
    public void onStringsReceived(ArrayList<String> success) {
        selectedMedia.addAll(success);
        refreshImageGrid(selectedMedia);
        for (int i = 0; i < selectedMedia.size(); i++) {
            Logger.logError("phoro" + selectedMedia.get(i));
        }

    }

    /**
     * 刷新九宫格显示
     */
    private void refreshImageGrid(ArrayList<String> paths) {
        if (imageAdapter == null) {
            imageAdapter = new ImageGridAdapter2(paths, this);
        } else {
            imageAdapter.setPaths(paths);
        }
        // Setting the adapter again makes the grid rebuild its cells from the updated list.
        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    ImageCompressor.compressImages(this, images, this);
                    break;
                case 104:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The result replaces mediaType with the kind of capture returned, so a
                        // "cameraOrview" launch ends as "camera" or "video".
                        mediaType = extras.getString("hairTYpe");
                        if ("camera".equals(mediaType)) {
                            String camera = extras.getString("camera");
                            if (!TextUtils.isEmpty(camera)) {
                                ArrayList<String> list = new ArrayList<>();
                                list.add(camera);
                                // A single photo goes through the same compressor and lands in
                                // selectedMedia, like picked images.
                                ImageCompressor.compressImages(this, list, this);
                            }
                        } else if ("video".equals(mediaType)) {
                            String video = extras.getString("video");
                            if (!TextUtils.isEmpty(video)) {
                                playVideo(video);
                            }
                        }
                    }
                    break;
                case 200:
                    User userInfo = (User) data.getSerializableExtra("userInfo");
                    // Adds the chosen user as a mention, which parseAtUsers later reads when
                    // publishing.
                    contentEdit.insert(userInfo);
                    break;
            }
        } else if (requestCode != 200) {
            // A cancelled or failed media pick drops back to text-only mode; backing out of the
            // contact list (200) keeps the mode and its media.
            if (mediaType != "")
                mediaType = "";
        }
    }


    private void playVideo(String path) {
        // The publish step for a video checks this path. Hiding the grid and showing the video
        // container means only one kind of media is on screen.
        videoPath = path;
        imageGrid.setVisibility(View.GONE);
        videoContainer.setVisibility(View.VISIBLE);
        final WxMediaController wxMediaController = new WxMediaController(this);
        int defaultResource = 0;
        videoPlayer.setVideoPath(path);
        // The returned file becomes the controller's preview frame and is kept as thumbnailPath
        // for releaseDynamic.
        MediaUtils.loadVideoThumbnail(new ImageView(this), defaultResource, path, new MediaUtils.ThumbnailCallback() {
            @Override
            public void onThumbnailReady(ImageView iv, int resId, File file) {
                wxMediaController.a(file.getAbsolutePath());  // 视频播放第一个缩略图
                thumbnailPath = file.getAbsolutePath();
            }
        });

        wxMediaController.a(path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null)
            videoPlayer.a();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            videoPlayer.a();
        }
    }

    @Override
    public void itemView(View view) {
        super.itemView(view);
        // Routes the chooser dialog's options back to onClick below.
        if (view.getId() == R.id.dialog_dynamic) {
            view.findViewById(R.id.tv_fair_text).setOnClickListener(this);
            view.findViewById(R.id.tv_fair_video).setOnClickListener(this);
            view.findViewById(R.id.tv_fair_photo).setOnClickListener(this);
            view.findViewById(R.id.tv_close_dailog).setOnClickListener(this);
            view.findViewById(R.id.tv_close_dailog).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_right:
                // Mentions are serialized before the mode is checked, so every post type carries
                // them.
                encodedContent = JsonUtils.toJson2(CommonUtils.parseAtUsers(contentEdit));// @json数据
                content = contentEdit.getText().toString();
                // Text mode requires text, image modes require at least one image and allow empty
                // text, and video mode requires videoPath.
                if ("".equals(mediaType)) {
                    postType = 0;
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.getInstance().show("发表内容不能为空");
                        return;
                    }
                    // An empty string is passed as the video value for posts without video.
                    postDynamic("");
                } else if ("image".equals(mediaType) || "camera".equals(mediaType)) {
                    postType = 0;
                    if (selectedMedia.size() == 0) {
                        ToastUtil.getInstance().show("发表内容不能为空");
                        return;
                    } else {
                        postDynamic("");
                    }
                } else if ("video".equals(mediaType)) {
                    if (TextUtils.isEmpty(videoPath)) {
                        ToastUtil.getInstance().show("发表内容不能为空");
                        return;
                    }
                    // Set before the upload, so its reply in onResponseSuccess is chained into
                    // postDynamic instead of finishing.
                    postType = 1;
                    ApiRequests.uploadVideo(videoPath, this, this);
                }
                break;
            case R.id.tv_fair_text:
                DialogHelper.getInstance().dismissBottomDialog();
                break;
            case R.id.tv_fair_video:
                // After the permission request, onIndexChanged decides which capture mode to
                // launch.
                mediaType = "cameraOrview";
                DialogHelper.getInstance().dismissBottomDialog();
                PermissionHelper.getInstance(this, this).requestMediaPermissions();
                break;
            case R.id.tv_fair_photo:
                mediaType = "image";
                DialogHelper.getInstance().dismissBottomDialog();
                // From the dialog, picking photos allows the slots left of the nine.
                ImageSelector.builder().useCamera(true).setSingle(false).setMaxSelectCount(9 - selectedMedia.size()).start(this, 100);
                break;
            case R.id.tv_close_dailog:
                DialogHelper.getInstance().dismissBottomDialog();
                break;

        }
    }

    @Override
    public void onIndexChanged(final int index) {
        // Only index 2 launches CameraActivity. It passes extra 2 when mediaType is "camera" and 1
        // otherwise, always with request code 104.
        if (index == 2) {
            if ("camera".equals(mediaType)) {
                Bundle b = new Bundle();
                b.putInt("hairTYpe", 2);
                CommonUtils.startActivityForResult(this, CameraActivity.class, b, 104);
            } else {
                Bundle b = new Bundle();
                b.putInt("hairTYpe", 1);
                CommonUtils.startActivityForResult(this, CameraActivity.class, b, 104);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance(this, this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResponseSuccess(String data) {
        super.onResponseSuccess(data);
        if (CommonUtils.getCode(data).equals("100000")) {
            if (postType == 1) {
                // Reads the uploaded video value from the upload reply. If parsing returns null,
                // no post is sent and postType stays 1.
                Uplaodmp4ResponseEntity responseEntity = JsonUtils.fromJson2(data, Uplaodmp4ResponseEntity.class);
                if (responseEntity != null) {
                    postDynamic(responseEntity.getData().getVideo());
                    // Resetting postType makes the reply to the post itself take the else branch
                    // and finish.
                    postType = 0;
                }
            } else {
                // Tells the feed that started this screen to reload.
                setResult(RESULT_OK);
                finish();
            }
        }
        // Runs after every reply, including failures and the intermediate upload success, so the
        // server message is always shown.
        ToastUtil.getInstance().show(CommonUtils.getMsg(data));
    }

    public void postDynamic(String video) {
        // Sends the content, mentions and thumbnail captured when publish was tapped, together
        // with all of selectedMedia.
        ApiRequests.releaseDynamic(content, selectedMedia, video, thumbnailPath, encodedContent, this, this);
    }
}
