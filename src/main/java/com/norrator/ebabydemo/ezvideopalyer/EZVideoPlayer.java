/*
 * Wraps an EZOpenSDK live-stream player in a FrameLayout that holds one black inner container,
 * with the video surface at the bottom and a swappable controller on top. For full screen, that
 * container is moved into the activity content view and later moved back. The usual order is
 * setController, setActivity and setVipTyoe, then setPlayInfo (or savePlayInfo and a later
 * restart), then start. start() gates playback on a tips dialog, the membership value and a
 * restricted time window. playState is the shared state machine: the public methods and the SDK
 * messages arriving at messageHandler both write it, and most changes are pushed to the controller
 * through updateState. The static capturedPicture and the PlayerManager registration are shared
 * across instances.
 */
package com.norrator.ebabydemo.ezvideopalyer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseApplication;
import com.norrator.ebabydemo.utils.TimeRangeChecker;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.UserConfig;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

/**
 * 一个简单的根据播放状态来管理控制器显示状态的播放器.
 */
public class EZVideoPlayer extends FrameLayout implements PlayerControl {
    //播放器的播放状态：-1错误，0空闲，1准备中，2准备就绪，3播放中，4暂停，7等待WiFi，13截图暂停，14移动网络
    public int playState = 0;

    /**
     * Restriction settings handed to TimeRangeChecker.isInTimeRange; the window is only enforced
     * when restrictMode is 1, as inRestrictedHours shows.
     */
    private int restrictMode;
    private int restrictStartHour;
    private int restrictStartMinute;
    private int restrictEndHour;
    private int restrictEndMinute;
    private int restrictDay;
    private int restrictWeekday;
    //播放器的模式：10普通，11全屏，12小窗口
    private int displayMode = 10;
    /**
     * Static, so it holds the frame from the most recent snapshot() of any instance, and
     * releasePlayer does not clear it.
     */
    public static Bitmap capturedPicture;

    //播放器的类型
    private int playerType = 111;


    private int bufferPercentage;
    //进入全屏模式前，记录mContainer的高度，供退出全屏模式时恢复
    private int savedWidth, savedHeight;

    /**
     * Construction context, used to build child views and passed to DialogUtils to reach the
     * hosting activity for orientation and action-bar changes; the dialogs use the activity field
     * instead.
     */
    private Context context;
    /**
     * Must be set through setActivity before start() can show either dialog, because both dialog
     * builders receive this field.
     */
    private Activity activity;
    private boolean autoPlay = true;
    /**
     * Inner container holding the surface and the controller; this whole view is what moves
     * between this layout and the activity content view when the display mode changes.
     */
    private FrameLayout playerContainer;
    private EZVideoPlayerController controller;

    private AudioManager audioManager;

    private boolean isPublicArea = false;
    /**
     * Per-instance acceptance of the tips dialog; unlike the UserConfig flag it starts false again
     * for every new player.
     */
    private boolean tipsAccepted;

    /**
     * Current SDK player; replaced on each initPlayer or playFullScreen and set to null only by
     * releasePlayer.
     */
    private EZPlayer ezPlayer = null;

    private String accessToken = null;
    private String deviceSerial = null;
    public EZSurfaceView surfaceView;

    /**
     * Built in the constructor and handed to each new SDK player, so play results and video size
     * changes come back to this class.
     */
    private Handler messageHandler = null;
    private int cameraNo = 0;
    /**
     * The default -1 matches no case in start(), so start() does nothing until setVipTyoe supplies
     * a value.
     */
    private int vipType = -1;

    /**
     * The container is created first because every later view addition, including the controller
     * and the surface, goes into it; the handler is built here so it exists before any SDK player
     * is created.
     */
    public EZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initContainer();
        initMessageHandler();
    }

    public EZVideoPlayer(Context context) {
        this(context, null);
    }

    /**
     * 初始化外部的容器，并把自己添加进容器中
     */
    private void initContainer() {
        playerContainer = new FrameLayout(context);
        playerContainer.setBackgroundColor(Color.BLACK);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(playerContainer, params);
    }

    /**
     * 直播用,设置播放地址
     */
    public void setPlayInfo(String deviceSerial, int cameraNo, String accessToken, int restrictMode, int restrictStartHour, int restrictStartMinute, int restrictEndHour, int restrictEndMinute, int restrictDay, int restrictWeekday) {
        // Stores the device and restriction settings, then builds playback in order: audio focus,
        // a surface reused if one exists, that surface placed under the controller, and a fresh
        // SDK player, which ends in state 2 if creation succeeds. The stream itself is not
        // started; restart() from state 2 does that. The controller must already be set, because
        // marking the player prepared calls it without a null check.
        this.accessToken = accessToken;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.restrictMode = restrictMode;
        this.restrictStartHour = restrictStartHour;
        this.restrictStartMinute = restrictStartMinute;
        this.restrictEndHour = restrictEndHour;
        this.restrictEndMinute = restrictEndMinute;
        this.restrictDay = restrictDay;
        this.restrictWeekday = restrictWeekday;
        initAudioManager();
        initSurfaceView();
        addSurfaceView();
        initPlayer(this.accessToken, messageHandler, this.deviceSerial, this.cameraNo);
    }

    /**
     * Stores the same values as setPlayInfo without touching views or the SDK, and leaves
     * playState as it is; a later restart() from state 0 passes them to setPlayInfo to do the full
     * setup.
     */
    public void savePlayInfo(String deviceSerial, int cameraNo, String accessToken, int restrictMode, int restrictStartHour, int restrictStartMinute, int restrictEndHour, int restrictEndMinute, int restrictDay, int restrictWeekday) {
        this.accessToken = accessToken;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.restrictMode = restrictMode;
        this.restrictStartHour = restrictStartHour;
        this.restrictStartMinute = restrictStartMinute;
        this.restrictEndHour = restrictEndHour;
        this.restrictEndMinute = restrictEndMinute;
        this.restrictDay = restrictDay;
        this.restrictWeekday = restrictWeekday;
    }

    /**
     * 设置控制器
     */
    public void setController(EZVideoPlayerController controller) {
        // Removing the previous controller before adding the new one keeps a single controller in
        // the container; the surface is always inserted at index 0, so the controller is drawn
        // above it.
        this.playerContainer.removeView(this.controller);
        this.controller = controller;
        this.controller.resetControls();
        // A controller set after setPlayInfo gets no surface for zooming until addSurfaceView runs
        // again, because only addSurfaceView calls setScaleListener.
        this.controller.setNiceVideoPlayer(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.playerContainer.addView(this.controller, params);
    }

    /**
     * 设置播放器的类型，默认为111
     */
    public void setPlayerType(int type) {
        playerType = type;
    }

    /**
     * 自己是否有权限查看
     */
    public void setVipTyoe(int vipTyoe) {
        // Values read by start(): 1 and 5 may play, 2 opens the buy dialog with the free options,
        // 3 and 4 open it without them; any other value is ignored.
        this.vipType = vipTyoe;
    }

    @Override
    public void start() {
        Logger.logError("statrt====" + vipType);
        Logger.logError("start=" + restrictMode + ";" + restrictStartHour + ";" + restrictStartMinute + ";" + restrictEndHour + ";" + restrictEndMinute + ";" + restrictDay + ";" + restrictWeekday + ";" + TimeRangeChecker.isInTimeRange(restrictStartHour, restrictStartMinute, restrictEndHour, restrictEndMinute, restrictDay, restrictWeekday));
        // The first test requires the stored tip flag to be false, so the middle test reduces to
        // !tipsAccepted. The dialog therefore shows only when the user never chose to hide it, has
        // not confirmed it on this player, and the player is not full screen. Showing it does not
        // start playback; a later start() call is needed.
        if (!UserConfig.getInstance().isVideoTipState() && (UserConfig.getInstance().isVideoTipState() || !tipsAccepted) && displayMode != 11) {
            showTipsDialog();
        } else {
            switch (vipType) {
                case 1:
                case 5:
                    // Even members 1 and 5 are refused inside the restricted window, with a toast
                    // and no state change.
                    if (inRestrictedHours()) {
                        ToastUtil.getInstance().show("根据幼儿园的作息规定，当前时间不能播放");
                        return;
                    }
                    // restart() chooses its action from playState: from state 0 it first runs the
                    // full setPlayInfo setup, and from state 2 it starts the stream.
                    restart();
                    break;
                case 2:
                    showBuyVipDialog(1);
                    break;
                case 3:
                case 4:
                    showBuyVipDialog(2);
                    break;
            }
        }
    }

    /**
     * 与 start() 同一判断：会员(1)或免费观看(5)，且不在幼儿园规定的禁播时段内，才能播放
     */
    @Override
    public boolean canPlay() {
        return (vipType == 1 || vipType == 5) && !inRestrictedHours();
    }

    /**
     * The time window counts only when restrictMode is 1; any other mode makes canPlay and start
     * ignore the stored hours.
     */
    private boolean inRestrictedHours() {
        return restrictMode == 1 && TimeRangeChecker.isInTimeRange(restrictStartHour, restrictStartMinute, restrictEndHour, restrictEndMinute, restrictDay, restrictWeekday);
    }

    /**
     * Reports the choice through dialogClickListener, with 0 for free viewing and 1 for buying;
     * the close button reports nothing. buyType 2 hides the new-user text and the free row,
     * leaving only the buy button; any other value shows everything.
     */
    public void showBuyVipDialog(int buyType) {
        final AlertDialog dialog = DialogUtils.showDialog(activity, R.layout.dialog_buy_vip_video);
        dialog.setCanceledOnTouchOutside(false);
        final View freeView = dialog.findViewById(R.id.tv_free_viewing);
        View newView = dialog.findViewById(R.id.tv_new_user);
        View buyView = dialog.findViewById(R.id.tv_buy_vip);
        View rlFree = dialog.findViewById(R.id.rl_free);
        DialogUtils.setRoundBackground(freeView, R.color.white, 80);
        DialogUtils.setRoundBackground(buyView, R.color.textColor15, 80);
        dialog.findViewById(R.id.img_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissDialog();
            }
        });
        freeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissDialog();
                if (dialogClickListener != null) {
                    dialogClickListener.onDialogClick(0);
                }
            }
        });
        buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissDialog();
                if (dialogClickListener != null) {
                    dialogClickListener.onDialogClick(1);
                }
            }
        });
        if (buyType == 2) {
            newView.setVisibility(GONE);
            rlFree.setVisibility(GONE);
        }
    }

    //首次播放tips
    public void showTipsDialog() {
        // Confirming sets tipsAccepted on this instance only. The choice is saved in UserConfig,
        // which suppresses the dialog for later players too, only when the checkbox is ticked.
        final AlertDialog dialog = DialogUtils.showDialog(activity, R.layout.dialog_tips_video);
        dialog.setCanceledOnTouchOutside(false);
        final AppCompatCheckBox checkBox = (AppCompatCheckBox) dialog.findViewById(R.id.checkBox_hidden_tips);
        View verifyView = dialog.findViewById(R.id.tv_verify);
        TextView tipsView1 = (TextView) dialog.findViewById(R.id.tv_video_tips1);
        TextView tipsView2 = (TextView) dialog.findViewById(R.id.tv_video_tips2);
        applyTipsLinks(tipsView1, tipsView2);
        verifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismissDialog();
                tipsAccepted = true;
                if (checkBox.isChecked()) {
                    UserConfig.getInstance().setVideoTipState(true);
                }
            }
        });
    }

    /**
     * Colours fixed character ranges of the two tip strings, 34 to 38 and 27 to 36, green without
     * underline. setSpan throws if a string resource is shorter than its range end, so edits to
     * those strings must keep these offsets valid.
     */
    private void applyTipsLinks(TextView tv1, TextView tv2) {
        SpannableString sp1 = new SpannableString(getResources().getString(R.string.video_tips_1));
        SpannableString sp2 = new SpannableString(getResources().getString(R.string.video_tips_2));
        sp1.setSpan(new ClickableSpan() {
            @Override   // 链接文本属性
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(BaseApplication.appContext, R.color.color_green1));
                ds.setUnderlineText(false);
            }

            @Override   // 链接点击事件
            public void onClick(@NonNull View widget) {
            }
        }, 34, 38, 34);
        sp2.setSpan(new ClickableSpan() {
            @Override   // 链接文本属性
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(BaseApplication.appContext, R.color.color_green1));
                ds.setUnderlineText(false);
            }

            @Override   // 链接点击事件
            public void onClick(View widget) {
            }
        }, 27, 36, 34);
        tv1.setText(sp1);
        tv1.setEnabled(false);
        tv1.setMovementMethod(LinkMovementMethod.getInstance());//将LinkMovementMethod添加为展示文本的控件的MovementMethod
        tv2.setText(sp2);
        tv2.setEnabled(false);
        tv2.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Worked path from a snapshot: state 13 recreates the SDK player, initPlayer sets state 2, the
     * stream is started and the state becomes 1, and the SDK success message later sets 3. States
     * 1, 3 and 4 fall through to the last branch and only log.
     */
    @Override
    public void restart() {
        Logger.logDetail("restart  1  " + playState + ";" + deviceSerial);
        if (playState == 13 || playState == 14) {
            initPlayer(accessToken, messageHandler, deviceSerial, cameraNo);
            // createPlayer can return null; the state then stays at its previous value, because
            // initPlayer returned before marking prepared.
            if (ezPlayer == null) return;
            ezPlayer.startRealPlay();
            playState = 1;
            controller.updateState(playState);
            Logger.logDetail("STATE_PREPARING");
        } else if (playState == 2) {
            initPlayer(accessToken, messageHandler, deviceSerial, cameraNo);
            if (ezPlayer == null) return;
            ezPlayer.startRealPlay();
            playState = 1;
            controller.updateState(playState);
            Logger.logDetail("STATE_PREPARING");
        } else if (playState == 7 || playState == -1) {
            // The WiFi-wait and error states only rebuild the player, which ends in state 2
            // without starting the stream.
            initPlayer(accessToken, messageHandler, deviceSerial, cameraNo);
        } else if (playState == 0) {
            // From idle, the info stored by setPlayInfo or savePlayInfo is replayed to do the full
            // setup, again ending at state 2.
            setPlayInfo(deviceSerial, cameraNo, accessToken, restrictMode, restrictStartHour, restrictStartMinute, restrictEndHour, restrictEndMinute, restrictDay, restrictWeekday);
        } else {
            Logger.logDetail("EZVideoPlayer在mCurrentState == " + playState + "时不能调用restart()方法.");
        }
    }

    @Override
    public void snapshot() {
        // The frame is captured before stopRealPlay, so the controller image can hide the stopped
        // surface. State 13 lets restart() resume. Nothing is captured while no player was created.
        if (playState != 0 && ezPlayer != null) {
            capturedPicture = ezPlayer.capturePicture();
            controller.getImageView().setImageBitmap(capturedPicture);
            ezPlayer.stopRealPlay();
            playState = 13;
            controller.updateState(playState);
        }
    }


    /**
     * Same as restart(), so its effect depends entirely on playState.
     */
    @Override
    public void resume() {
        restart();
    }

    @Override
    public void seekTo(long time) {
    }

    /**
     * 播放器的运行环境变化：4g变成wifi，wifi变成4g，有网，无网络
     */
    public void setPlayModeChanged(String netWorkType) {
        // Ignored while idle, so a network change before any setup builds nothing. WiFi goes
        // through state 7 into restart(), which recreates the player and leaves it prepared but
        // not playing. Mobile data sets state 14 without stopping the current player, and
        // restart() can later resume from there; no network sets -1. Any other string leaves the
        // state unchanged.
        Logger.logDetail("zouwo   chushihau" + netWorkType);
        if (playState == 0) {
            Logger.logDetail("zouwo   chushihau");
            return;
        }
        switch (netWorkType) {
            case "WiFi":
                playState = 7;
                restart();
                Logger.logDetail("zouwo   chushihauNETWORK_WIFI");
                break;
            case "4G":
            case "3G":
            case "2G":
                playState = 14;
                controller.updateState(playState);
                Logger.logDetail("zouwo   chushihauNETWORK_2G");
                break;
            case "Unknown":
            case "No network":
                playState = -1;
                controller.updateState(playState);
                Logger.logDetail("zouwo   chushihauNETWORK_UNKNOWN");
                break;
        }
        Logger.logDetail("zouwo   chushihau" + playState);
    }

    public void setSpeed(float speed) {
    }

    /**
     * Writes the music stream volume with no flags, so no system volume UI appears; before setup
     * or after releasePlayer there is no AudioManager and the call does nothing.
     */
    public void setVolume(int volume) {
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    /**
     * These checks map playState values from the table at its declaration; buffering and loading
     * always report false.
     */
    @Override
    public boolean isIdle() {
        return playState == 0;
    }

    @Override
    public boolean isPreparing() {
        return playState == 1;
    }

    @Override
    public boolean isPlaying() {
        return playState == 3;
    }

    @Override
    public boolean isPaused() {
        return playState == 4;
    }

    @Override
    public boolean isSnapshotting() {
        return playState == 13;
    }

    @Override
    public boolean isBuffering() {
        return false;
    }

    @Override
    public boolean isBufferingPaused() {
        return false;
    }

    @Override
    public boolean isError() {
        return playState == -1;
    }

    @Override
    public boolean isWifiPending() {
        return playState == 7;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return displayMode == 11;
    }

    @Override
    public boolean isTinyWindow() {
        return displayMode == 12;
    }

    @Override
    public boolean isNormalScreen() {
        return displayMode == 10;
    }

    public long getTcpSpeed() {
        return 0;
    }

    /**
     * Both volume getters return 0 when there is no AudioManager, as before setPlayInfo or after
     * releasePlayer.
     */
    public int getMaxVolume() {
        if (audioManager != null) {
            return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    public int getVolume() {
        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * Focus is requested once per AudioManager instance; releasePlayer abandons it and clears the
     * field, so the next setup requests it again.
     */
    private void initAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void initPlayer(String accessToken, Handler messageHandler, String deviceSerial, int cameraNo) {
        // Registration with PlayerManager happens first, even when player creation later fails.
        PlayerManager.getInstance().setCurrentPlayer(this);
        // 先停掉并释放旧的播放器，免得两路画面同时播放
        if (ezPlayer != null) {
            ezPlayer.stopRealPlay();
            ezPlayer.release();
        }
        EZOpenSDK.getInstance().setAccessToken(accessToken);
        ezPlayer = EZOpenSDK.getInstance().createPlayer(deviceSerial, cameraNo);
        Logger.logError("initMediaPlayer=" + ezPlayer);
        // A null player leaves playState untouched and skips marking prepared, which is why the
        // callers in restart() check ezPlayer again.
        if (ezPlayer == null) return;
        ezPlayer.setHandler(messageHandler);
        // surfaceView must exist here; setPlayInfo and playFullScreen create it before any player,
        // and releasePlayer keeps the field for reuse.
        ezPlayer.setSurfaceHold(surfaceView.getHolder());
        markPrepared();
    }

    /**
     * The surface is reused across setups; releasePlayer only detaches it from the container.
     */
    private void initSurfaceView() {
        if (surfaceView == null) {
            surfaceView = new EZSurfaceView(context);
        }
    }

    private void addSurfaceView() {
        // addView throws if the surface already has a parent, so it is removed first; index 0
        // keeps it below the controller.
        playerContainer.removeView(surfaceView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        playerContainer.addView(surfaceView, 0, params);
        if (controller != null) {
            controller.setScaleListener(surfaceView);
        }
    }

    /**
     * An empty or null serial shows a toast and keeps the current state. Otherwise the screen is
     * kept on and state 2 is reported to the controller, which must already be set.
     */
    private void markPrepared() {
        if (TextUtils.isEmpty(deviceSerial)) {
            Toast.makeText(context, "播放地址有误", Toast.LENGTH_SHORT).show();
            return;
        }
        playerContainer.setKeepScreenOn(true);
        playState = 2;
        controller.updateState(playState);
        Logger.logDetail("STATE_PREPARED");
    }

    /**
     * 全屏，将playerContainer(内部包含surfaceView和controller)从当前容器中移除，并添加到android.R.content中.
     */
    @Override
    public void enterFullScreen(boolean isOn) {
        // Does nothing when already full screen. The container is taken from the content view when
        // in tiny-window mode and from this layout otherwise, then added to the activity content
        // view in landscape.
        if (displayMode == 11) return;
        DialogUtils.hideActionBar(context);
        DialogUtils.getActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        ViewGroup contentView = (ViewGroup) DialogUtils.getActivity(context).findViewById(android.R.id.content);
        if (displayMode == 12) {
            contentView.removeView(playerContainer);
        } else {
            removeView(playerContainer);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.addView(playerContainer, params);
        displayMode = 11;
        controller.updateDisplayMode(displayMode);
        Logger.logError("MODE_FULL_SCREEN");
        // isFullScreen is always true at this point because the mode was just set to 11, so only
        // the surface null check decides; the screen height is passed as the first size argument
        // and the width as the second.
        if (isFullScreen() && surfaceView != null) {
            surfaceView.setSurfaceSize(DialogUtils.getScreenHeight(context), DialogUtils.getScreenWidth(context));
            controller.onFullScreenChanged(true);
        }
        // isOn restarts the stream on the moved surface; ezPlayer must already exist or this
        // throws.
        if (isOn) {
            ezPlayer.startRealPlay();
        }
    }

    /**
     * Full-screen start for a new device. It stores the serial, camera and token (but not the
     * restriction settings), moves the container like enterFullScreen, then repeats the
     * setPlayInfo steps inline and ends in state 2 without starting the stream. When already full
     * screen it returns before storing anything, so the new device is ignored. Sizing the surface
     * is left to the video size message, which fits it to the screen in full-screen mode.
     */
    public void playFullScreen(String deviceSerial, int cameraNo, String accessToken) {
        if (displayMode == 11) return;
        this.accessToken = accessToken;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        DialogUtils.hideActionBar(context);
        DialogUtils.getActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        ViewGroup contentView = (ViewGroup) DialogUtils.getActivity(context).findViewById(android.R.id.content);
        if (displayMode == 12) {
            contentView.removeView(playerContainer);
        } else {
            removeView(playerContainer);
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.addView(playerContainer, params);
        displayMode = 11;
        controller.updateDisplayMode(displayMode);
        Logger.logError("MODE_FULL_SCREEN");

        /**第一步**/
        initAudioManager();

        /**第二步**/
        initSurfaceView();

        /**第三步**/
        addSurfaceView();

        /**第四步**/
        PlayerManager.getInstance().setCurrentPlayer(this);
        if (ezPlayer != null) {
            ezPlayer.stopRealPlay();
            ezPlayer.release();
        }
        EZOpenSDK.getInstance().setAccessToken(this.accessToken);
        ezPlayer = EZOpenSDK.getInstance().createPlayer(this.deviceSerial, this.cameraNo);
        if (ezPlayer == null) return;
        ezPlayer.setHandler(messageHandler);
        /**第五步**/
        ezPlayer.setSurfaceHold(surfaceView.getHolder());
        markPrepared();
    }

    /**
     * 退出全屏，将playerContainer移回当前视图
     */
    @Override
    public boolean exitFullScreen() {
        // The controller is told that full screen ended even when the mode does not change; the
        // method returns true only when it actually left mode 11.
        controller.onFullScreenChanged(false);
        if (displayMode == 11) {
            DialogUtils.showActionBar(context);
            DialogUtils.getActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ViewGroup contentView = (ViewGroup) DialogUtils.getActivity(context).findViewById(android.R.id.content);
            contentView.removeView(playerContainer);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(playerContainer, params);
            displayMode = 10;
            controller.updateDisplayMode(displayMode);
            Logger.logError("MODE_NORMAL");

            // !isFullScreen() always holds after the mode reset above. savedWidth and savedHeight
            // come from the last video size message received in normal mode, and stay 0 if none
            // has arrived.
            if (surfaceView != null && !isFullScreen()) {
                surfaceView.setSurfaceSize(savedWidth, savedHeight);
            }
            // A playing stream is restarted after moving the container back, since the surface
            // is reattached to a new parent.
            if (ezPlayer != null && playState == 3) {
                ezPlayer.startRealPlay();
            }
            return true;
        }
        return false;
    }

    /**
     * 退出小窗口播放，将playerContainer移回当前视图
     */
    @Override
    public boolean exitTinyWindow() {
        // Moves the container back from the content view only in mode 12 and returns whether it
        // did; unlike exitFullScreen, it leaves orientation, action bar and surface size
        // unchanged.
        if (displayMode == 12) {
            ViewGroup contentView = (ViewGroup) DialogUtils.getActivity(context).findViewById(android.R.id.content);
            contentView.removeView(playerContainer);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(playerContainer, params);
            displayMode = 10;
            controller.updateDisplayMode(displayMode);
            Logger.logDetail("MODE_NORMAL");
            return true;
        }
        return false;
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        // Teardown order: abandon audio focus, stop and release the SDK player, detach the surface
        // while keeping it for reuse, then report idle, so a later restart() goes through the full
        // setPlayInfo path. The display mode is not changed here; reset() handles that.
        Logger.logError("releasePlayer");
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        Logger.logError("ezPlayer" + (ezPlayer != null));
        if (ezPlayer != null) {
            ezPlayer.stopRealPlay();
            ezPlayer.release();
            ezPlayer = null;
        }

        playerContainer.removeView(surfaceView);
        playState = 0;

        if (controller != null) {
            controller.updateState(0);
        }
    }


    /**
     * 重置播放器，会调用releasePlayer()方法<br/>
     * 将播放器恢复到初始状态
     */
    public void reset() {
        // Leaves full screen or the tiny window first, so the container is back in this layout
        // before release, then forces normal mode and asks the runtime for a collection.
        if (isFullScreen()) {
            exitFullScreen();
        }
        if (isTinyWindow()) {
            exitTinyWindow();
        }
        displayMode = 10;

        releasePlayer();

        if (controller != null) {
            controller.resetControls();
        }

        Runtime.getRuntime().gc();
    }

    public void setIsPublicArea(boolean isPublicArea) {
        this.isPublicArea = isPublicArea;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    //对外提供弹窗点击事件的接口
    public interface DialogClickListener {
        /**
         * type is 0 for the free-viewing button and 1 for the buy button of the buy dialog.
         */
        void onDialogClick(int type);
    }

    DialogClickListener dialogClickListener;

    public void setDialogClickListener(DialogClickListener listener) {
        this.dialogClickListener = listener;
    }

    /**
     * Handler() binds to the looper of the thread that constructs this view, so SDK results are
     * handled on that thread. Code 102 sets state 3, 103 sets -1, and 134 handles a video size
     * string.
     */
    private void initMessageHandler() {
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 102://MSG_REALPLAY_PLAY_SUCCESS
                        Logger.logError("MSG_REALPLAY_PLAY_SUCCESS");
                        playState = 3;
                        controller.updateState(playState);
                        break;
                    case 103://MSG_REALPLAY_PLAY_FAIL
                        playState = -1;
                        controller.updateState(playState);
                        // msg.obj is assumed to be an ErrorInfo for this code. Only the module,
                        // description and solution are logged.
                        ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                        Logger.logError("MSG_REALPLAY_PLAY_FAIL" + errorInfo.moduleCode + ";" + errorInfo.description + ";" + errorInfo.sulution);
                        break;
                    case 134://MSG_VIDEO_SIZE_CHANGED，MediaPlayer监听返回回调
                        try {
                            // obj is expected as width:height text, so "1920:1080" gives 1920 and
                            // 1080. Those numbers are only logged, since the surface is sized from
                            // the screen or this view instead. A missing or non-numeric part
                            // throws, is caught below, and leaves the sizes unchanged.
                            String videoRate = (String) msg.obj;
                            String[] videoRates = videoRate.split(":");
                            int videoWidth = Integer.parseInt(videoRates[0]);
                            int videoHeight = Integer.parseInt(videoRates[1]);
                            Logger.logError("MSG_VIDEO_SIZE_CHANGED" + videoWidth + ";" + videoHeight);

                            // This return exits handleMessage, not only the switch.
                            if (surfaceView == null) return;
                            //利用SurfaceView并设置固定宽高，来实现全屏和全屏下和软件窗口下的切换
                            Logger.logDetail("MediaPlayer ——> OnVideoSizeChangedListener");
                            if (isFullScreen()) {
                                surfaceView.setSurfaceSize(DialogUtils.getScreenWidth(context), DialogUtils.getScreenHeight(context));
                                if (controller != null) {
                                    controller.onFullScreenChanged(true);
                                }
                            } else {
                                // In normal mode the current size of this layout is recorded, so
                                // exitFullScreen can later restore the surface to it.
                                savedWidth = getWidth();
                                savedHeight = getHeight();
                                if (controller != null) {
                                    controller.onFullScreenChanged(false);
                                }
                                if (surfaceView != null) {
                                    surfaceView.setSurfaceSize(savedWidth, savedHeight);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

}
