/*
 * Drives a live-stream control overlay: a cover, a title, a start button, a loading spinner, a
 * status panel with one action button, a full-screen toggle and a side list of cameras to pick
 * from. The overridden updateState, updateDisplayMode and resetControls hooks decide which of
 * these views show for each state code and mode, while the click handler calls back into the
 * inherited player to start, switch full screen or pick a camera. It also reports the playing
 * period through PlayerTimerListener. The length, progress and lock hooks are left empty because a
 * live stream has none of these.
 */
package com.norrator.ebabydemo.ezvideopalyer;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.ezvideopalyer.listener.OnVideoSelectListener;

import java.util.List;

/**
 * 直播用控制器：封面、标题、播放按钮、各状态提示、全屏切换和侧边的摄像头列表
 */
public class EZTxVideoPlayerController extends EZVideoPlayerController implements View.OnClickListener {

    private ImageView coverImage;
    public TextView titleView;
    /** 与 titleView 是同一个控件 */
    public TextView titleText;
    public View backView;
    public View closeView;
    private View startView;
    private View loadingView;
    private View stateLayout;
    private TextView stateText;
    private TextView retryView;
    private TextView fullScreenView;
    private View switchView;
    private View pickerView;
    private LinearLayout pickerList;

    /**
     * Notified when playback enters and leaves the playing state; it may be null, and timerRunning
     * is still tracked in that case.
     */
    private PlayerTimerListener timerListener;
    /**
     * Records whether onTimerStart has been sent without a matching onTimerStop, so repeated
     * states or loading states do not send duplicate calls.
     */
    private boolean timerRunning;
    private OnVideoSelectListener selectListener;
    /**
     * Each of the two list setters stores one of these two listeners, and both are handed to
     * VideoSelector.dispatch.
     */
    private VideoSelector.OnVideoSelectListener liveUrlListener;

    public EZTxVideoPlayerController(Context context) {
        super(context);
        // Inflates into this view itself; every findViewById below depends on this running first,
        // or it returns null.
        LayoutInflater.from(context).inflate(R.layout.ez_tx_video_player_controller, this, true);
        coverImage = (ImageView) findViewById(R.id.ez_cover_image);
        titleView = (TextView) findViewById(R.id.ez_title);
        titleText = titleView;
        backView = findViewById(R.id.ez_back);
        closeView = findViewById(R.id.ez_close);
        startView = findViewById(R.id.ez_start);
        loadingView = findViewById(R.id.ez_loading);
        stateLayout = findViewById(R.id.ez_state_layout);
        stateText = (TextView) findViewById(R.id.ez_state_text);
        retryView = (TextView) findViewById(R.id.ez_retry);
        fullScreenView = (TextView) findViewById(R.id.ez_full_screen);
        switchView = findViewById(R.id.ez_switch);
        pickerView = findViewById(R.id.ez_picker);
        pickerList = (LinearLayout) findViewById(R.id.ez_picker_list);

        // The camera entries use the listener passed to VideoSelector.fill in fillPicker, not this
        // one.
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        startView.setOnClickListener(this);
        retryView.setOnClickListener(this);
        fullScreenView.setOnClickListener(this);
        switchView.setOnClickListener(this);
    }

    public void setTimerListener(PlayerTimerListener timerListener) {
        this.timerListener = timerListener;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    @Override
    public ImageView getImageView() {
        return coverImage;
    }

    @Override
    public void setImage(@DrawableRes int resId) {
        coverImage.setImageResource(resId);
    }

    @Override
    public void setTitle(String text) {
        // A null title shows as empty text instead of the word null.
        titleView.setText(text == null ? "" : text);
    }

    @Override
    public void setLenght(long lenght) {
        // 直播没有时长
    }

    /**
     * 直播页（班级+公共区）的摄像头列表
     */
    public void setVideoGroups(List<VideoGroup> groups, OnVideoSelectListener listener) {
        selectListener = listener;
        fillPicker(groups);
    }

    /**
     * 全屏公共区页面的摄像头列表
     */
    public void setVideoList(List<VideoGroup> groups, VideoSelector.OnVideoSelectListener listener) {
        liveUrlListener = listener;
        fillPicker(groups);
        // Runs only when a listener is given, and only after the list has been filled.
        if (listener != null) {
            listener.initCustomTitle();
        }
    }

    private void fillPicker(List<VideoGroup> groups) {
        VideoSelector.fill(pickerList, groups, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker closes before the choice is dispatched, so the selected camera plays
                // with the list hidden.
                pickerView.setVisibility(GONE);
                VideoSelector.dispatch((VideoInfo) view.getTag(), selectListener, liveUrlListener);
            }
        });
        // Example: an empty groups list leaves zero children, which hides both the switch button
        // and any open picker; one or more cameras show the switch.
        switchView.setVisibility(pickerList.getChildCount() > 0 ? VISIBLE : GONE);
        if (pickerList.getChildCount() == 0) {
            pickerView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == startView || view == retryView) {
            // 重试、移动网络下继续播放与开始按钮同样要经过会员和禁播时段的判断
            player.start();
        } else if (view == fullScreenView) {
            if (player.isFullScreen()) {
                player.exitFullScreen();
            } else {
                player.enterFullScreen(player.isPlaying());
            }
        } else if (view == switchView) {
            // 不能播放时（非会员或禁播时段）不给摄像头列表，按开始按钮处理（购买弹窗或提示）
            if (!player.canPlay()) {
                player.start();
                return;
            }
            // A second tap on the switch closes the list again.
            pickerView.setVisibility(pickerView.getVisibility() == VISIBLE ? GONE : VISIBLE);
        } else if (view == backView || view == closeView) {
            // Back and close are visible only in full screen (see updateDisplayMode); outside it
            // this branch does nothing.
            if (player.isFullScreen()) {
                player.exitFullScreen();
            }
        }
    }

    @Override
    protected void updateState(int playState) {
        // Every state starts from the same base, with start, spinner and panel hidden and the
        // cover shown, so each case only turns on what it needs.
        startView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        stateLayout.setVisibility(GONE);
        coverImage.setVisibility(VISIBLE);
        switch (playState) {
            // State -1 shows the error panel with a retry action.
            case -1:
                showState("视频加载失败", "重试");
                break;
            case 1:
            case 13:
                loadingView.setVisibility(VISIBLE);
                break;
            case 3:
                // Only state 3 hides the cover so the picture shows; every other state covers it.
                // For example, going from 3 to 4 brings the cover back along with the start
                // button.
                coverImage.setVisibility(GONE);
                break;
            case 14:
                showState("正在使用移动网络", "继续播放");
                break;
            default:
                // 0 空闲，2 准备就绪，4 暂停，7 等待WiFi
                startView.setVisibility(VISIBLE);
                break;
        }
        // Example: 1 then 3 sends onTimerStart; 3, 13, 3 sends nothing more, because states 1 and
        // 13 leave the flag alone; 3 then 4 or 3 then -1 sends onTimerStop and clears the flag.
        if (playState == 3) {
            if (!timerRunning && timerListener != null) {
                timerListener.onTimerStart();
            }
            timerRunning = true;
        } else if (playState != 1 && playState != 13) {
            // Reached for any state other than 3, 1 and 13; the loading states are excluded so
            // that buffering does not stop the timer.
            if (timerRunning && timerListener != null) {
                timerListener.onTimerStop();
            }
            timerRunning = false;
        }
    }

    /**
     * One panel serves both messages; the action label changes what the button says, but the
     * button always calls start.
     */
    private void showState(String text, String action) {
        stateText.setText(text);
        retryView.setText(action);
        stateLayout.setVisibility(VISIBLE);
    }

    @Override
    protected void updateProgress() {
        // 直播没有进度
    }

    @Override
    protected void updateDisplayMode(int mode) {
        // Mode 11 is the only value treated as full screen; any other mode shows the windowed
        // controls.
        boolean full = mode == 11;
        fullScreenView.setText(full ? "退出全屏" : "全屏");
        backView.setVisibility(full ? VISIBLE : GONE);
        closeView.setVisibility(full ? VISIBLE : GONE);
        if (!full) {
            // Leaving full screen closes the picker so it does not stay open over the small
            // window.
            pickerView.setVisibility(GONE);
        }
    }

    @Override
    public void onFullScreenChanged(boolean fullScreen) {
        // Only the label changes here; back, close and picker visibility change only in
        // updateDisplayMode.
        fullScreenView.setText(fullScreen ? "退出全屏" : "全屏");
    }

    @Override
    protected void resetControls() {
        // Matches the idle look of updateState's default case, with the picker also closed.
        startView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        stateLayout.setVisibility(GONE);
        coverImage.setVisibility(VISIBLE);
        pickerView.setVisibility(GONE);
    }

    @Override
    protected void onTouchRelease() {
    }

    @Override
    protected void hideControls() {
        // Only the picker is hidden; the other controls stay as updateState left them.
        pickerView.setVisibility(GONE);
    }

    @Override
    protected void hideLockedControls() {
    }

    @Override
    protected void showLockedControls() {
    }
}
