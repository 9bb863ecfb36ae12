/*
 * Plays a live camera stream full screen, with a list of other streams the user can switch to.
 * initData reads the stream serial, camera number, access token and a start/end time window from
 * the "url" SharedPreferences, takes the video groups from the intent, and starts playback. If no
 * serial is stored, it closes instead. Choosing another video in the controller calls loadLiveUrl,
 * which asks the server for that camera's serial and restarts the player. A Handler repeats
 * message 0 every 15 seconds until onStop, which clears it and releases the player.
 */
package com.norrator.ebabydemo.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.entity.response.LiveResponseentitty;
import com.norrator.ebabydemo.ezvideopalyer.EZTxVideoPlayerController;
import com.norrator.ebabydemo.ezvideopalyer.EZVideoPlayer;
import com.norrator.ebabydemo.ezvideopalyer.VideoSelector;
import com.norrator.ebabydemo.ezvideopalyer.PlayerManager;
import com.norrator.ebabydemo.ezvideopalyer.VideoGroup;
import com.norrator.ebabydemo.ezvideopalyer.VideoInfo;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.UserConfig;

import java.util.List;

import okhttp3.Call;

public class PublicAreaActivity extends BaseActivity implements VideoSelector.OnVideoSelectListener {

    /**
     * Holds the back and close views, the cover image, the title and the video list. All of these
     * are set up in this activity.
     */
    private EZTxVideoPlayerController playerController;

    private EZVideoPlayer videoPlayer;
    private String serial;
    private String accessToken;
    private List<VideoGroup> videoGroups;
    private int isForbidden;
    /**
     * Start and end of a time window, read from preferences with 0 as the default. They go with
     * every play info passed to the player.
     */
    private int startHour, startMinute, startSecond, endHour, endMinute, endSecond;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_public_area;

    }

    @Override
    protected void initViews() {
        super.initViews();
        videoPlayer = (EZVideoPlayer) findViewById(R.id.nice_video_player_public);
        videoPlayer.setPlayerType(222);
        playerController = new EZTxVideoPlayerController(PublicAreaActivity.this);
        videoPlayer.setVipTyoe(1);
        videoPlayer.setActivity(PublicAreaActivity.this);
        videoPlayer.setController(playerController);
        // Both views are wired to onClick, which finishes the activity.
        playerController.backView.setOnClickListener(this);
        playerController.closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logError("onResume");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logError("onPause");
    }

    @Override
    protected void initData() {
        super.initData();
        Logger.logError("initData");
        SharedPreferences preferences = getSharedPreferences("url", MODE_PRIVATE);
        int cameraNo = preferences.getInt("cameraNo", 0);
        // The stream serial is stored under the key "serial". When it is missing, the default
        // empty string makes initData finish the activity.
        String url_m3u8 = preferences.getString("serial", "");
        String serial_img = preferences.getString("serial_img", "");
        accessToken = preferences.getString("accessToken", "");
        isForbidden = preferences.getInt("is_forbidden", 0);
        startHour = preferences.getInt("startH", 0);
        startMinute = preferences.getInt("startM", 0);
        startSecond = preferences.getInt("startS", 0);
        endHour = preferences.getInt("endH", 0);
        endMinute = preferences.getInt("endM", 0);
        endSecond = preferences.getInt("endS", 0);
        // The list may be absent from the intent; the controller is given whatever is there, null
        // included.
        videoGroups = (List<VideoGroup>) getIntent().getSerializableExtra("videoInfoList");
        if (videoGroups != null) {
            videoGroups.size();
        }
        // Passing this registers the selection listener, so choosing a video calls loadLiveUrl.
        playerController.setVideoList(videoGroups, this);
        serial = url_m3u8;
        Glide.with(this).load(serial_img).into(playerController.getCoverImage());
        playerController.setTitle(UserConfig.getInstance().getSchoolInfo());
        if (!TextUtils.isEmpty(serial)) {
            Logger.logError("serial=" + serial + "cameraNo=" + cameraNo + ";token=" + accessToken);
            // Any earlier player is released before the stored play info is saved and full-screen
            // playback begins.
            videoPlayer.releasePlayer();
            videoPlayer.savePlayInfo(serial, cameraNo, accessToken, isForbidden, startHour, startMinute, startSecond, endHour, endMinute, endSecond);
            videoPlayer.playFullScreen(serial, cameraNo, accessToken);
            // Starts the 15-second message loop handled by messageHandler.
            messageHandler.sendEmptyMessage(0);
        } else {
            finish();
        }
    }


    /**
     * Created when the activity is constructed, so it uses the main thread's looper. Message 0
     * removes any pending 0 before posting the next one, so at most one is queued. Message 1 stops
     * the loop.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    Logger.logError("msg.what" + msg.what);
                    messageHandler.removeMessages(0);
                    messageHandler.sendEmptyMessageDelayed(0, 15000);
                    break;
                case 1:
                    messageHandler.removeMessages(0);
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the pending 15-second message, which ends the loop.
        messageHandler.removeCallbacksAndMessages(null);
        PlayerManager.getInstance().releaseVideoPlayer();


    }

    @Override
    public void initCustomTitle() {

    }

    @Override
    public void loadLiveUrl(final VideoInfo videoInfo) {
        String img = videoInfo.getImageUrl();
        final String title = videoInfo.getTitle();
        serial = videoInfo.getSerial();

        Glide.with(this).load(img).into(playerController.getCoverImage());
        playerController.setTitle(title);
        // The request body is built from the chosen video's serial and camera number.
        ApiClient.postJsonUrl("https://api.kindercam.example/v3/parent/live/getSerialUrl", ApiRequests.buildCameraJson(serial, videoInfo.getCameraNo()), this, new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String data) {
                final LiveResponseentitty videoInfo =
                        JsonUtils.fromJson2(data, LiveResponseentitty.class);
                if (videoInfo != null) {
                    LiveResponseentitty.DataBean dataBean =
                            videoInfo.getData();
                    // With no data block in the reply, the player is left as it was.
                    if (dataBean != null) {
                        playerController.titleText.setText(title);
                        // The player is given the serial and camera number from the reply. The
                        // access token and time window are still the ones read from preferences in
                        // initData.
                        String serial = dataBean.getSerial();
                        int cameraNo = dataBean.getCameraNo();
                        videoPlayer.getCurrentPosition();
                        videoPlayer.releasePlayer();
                        videoPlayer.setPlayInfo(serial,
                                cameraNo,
                                accessToken, isForbidden,
                                startHour,
                                startMinute,
                                startSecond,
                                endHour,
                                endMinute,
                                endSecond
                        );
                        videoPlayer.start();
                    }

                }
            }

            @Override
            public void onRequestFinished() {

            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {

            }
        });


    }

}
