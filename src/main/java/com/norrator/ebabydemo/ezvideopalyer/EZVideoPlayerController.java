/*
 * Base class for player overlays: subclasses draw the controls, while this class handles shared
 * touch gestures and a progress timer. The player is linked with setNiceVideoPlayer and the
 * surface with setScaleListener; both must be set before a full-screen touch arrives, since
 * onTouch and the scale and pivot helpers use them without null checks. In full screen, one finger
 * pans the surface pivot and two fingers change its scale. While the player is not ready, the hide
 * and show hooks run instead. The timer runs updateProgress once per second on the view's thread.
 */
package com.norrator.ebabydemo.ezvideopalyer;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * EZVideoPlayer的通用播放控制类
 */
public abstract class EZVideoPlayerController extends FrameLayout implements View.OnTouchListener {
    private Context context;
    protected PlayerControl player;
    private Timer positionTimer;
    private TimerTask positionTask;
    private boolean scaleEnabled = false;
    public EZSurfaceView surfaceView;

    private int touchMode = 0;
    private double startPinchDistance = 0;//刚开始手指按下的2根手指的距离
    private double currentPinchDistance = 0;
    private double lastTouchX = 0;
    private double lastTouchY = 0;

    private double downX = 0;
    private double downY = 0;

    private double rawX = 0;
    private double rawY = 0;

    public EZVideoPlayerController(Context context) {
        super(context);
        this.context = context;
        // Listens to its own touches, so gestures over the overlay reach onTouch.
        this.setOnTouchListener(this);

    }

    public void setNiceVideoPlayer(PlayerControl niceVideoPlayer) {
        this.player = niceVideoPlayer;
    }

    protected abstract void updateState(int playState);

    protected abstract void updateProgress();

    protected abstract void updateDisplayMode(int mode);

    public abstract void setImage(@DrawableRes int resId);

    public abstract void setTitle(String text);

    public abstract void setLenght(long lenght);

    protected abstract void resetControls();

    protected abstract void onTouchRelease();

    protected abstract void hideControls();

    protected abstract void hideLockedControls();

    protected abstract void showLockedControls();

    public abstract ImageView getImageView();

    /**
     * Empty by default; the player calls it on entering or leaving full screen and when video size
     * messages arrive.
     */
    public void onFullScreenChanged(boolean fullScreen) {
    }

    /**
     * Stops any previous schedule first, because a cancelled Timer or an already scheduled
     * TimerTask cannot be scheduled again, and stopPositionTimer nulls both so fresh ones are
     * made. The task runs on the timer thread and posts updateProgress to the view's thread, once
     * at once and then every 1000 ms.
     */
    protected void startPositionTimer() {
        stopPositionTimer();
        if (positionTimer == null) {
            positionTimer = new Timer();
        }

        if (positionTask == null) {
            positionTask = new TimerTask() {
                @Override
                public void run() {
                    EZVideoPlayerController.this.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                }
            };
        }

        positionTimer.schedule(positionTask, 0, 1000);
    }

    protected void stopPositionTimer() {
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }

        if (positionTask != null) {
            positionTask.cancel();
            positionTask = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Outside full screen touches are not consumed, so normal-mode taps still reach other
        // views.
        if (!player.isFullScreen()) {
            return false;
        }
        // Gestures work only once the player is past the idle, error, preparing and WiFi-wait
        // states; otherwise the hide and show hooks run and the event is not consumed.
        if (!player.isIdle() && !player.isError() && !player.isPreparing() && !player.isLoading() && !player.isWifiPending()) {
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // touchMode counts fingers: 1 on the first down, plus one per extra pointer,
                    // minus one per pointer up, and 0 on the final up. A move acts only at 1 (pan)
                    // or 2 (zoom).
                    touchMode = 1;

                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    startPinchDistance = pinchDistance(motionEvent);
                    touchMode++;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 2) {
                        currentPinchDistance = pinchDistance(motionEvent);
                        double dd = currentPinchDistance - startPinchDistance;
                        startPinchDistance = currentPinchDistance;
                        // Scale grows by the pinch change relative to the view width. For example,
                        // width 1000 with fingers 200 px further apart than at start adds 0.2 to
                        // the surface view's current scaleX. The start distance then moves to the
                        // current distance, so each move adds only its own change.
                        float scale = (float) (surfaceView.getScaleX() + dd / getWidth());
                        // Only values strictly between 1 and 8 are applied; anything under 1 snaps
                        // to 1, and 8 or more keeps the previous scale.
                        if (scale > 1 && scale < 8) {
                            setScale(scale);
                        } else if (scale < 1) {
                            setScale(1F);
                        }
                    } else if (touchMode == 1) {
                        // The drag distance is measured from the previous touch position, so each
                        // move shifts the pivot only by its own change.
                        double dx = downX - motionEvent.getX();
                        double dy = downY - motionEvent.getY();
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();

                        lastTouchX = motionEvent.getX();
                        lastTouchY = motionEvent.getY();

                        rawX = motionEvent.getRawX();
                        rawY = motionEvent.getRawY();

                        translatePivot((float) dx, (float) dy);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode--;
                    break;
                case MotionEvent.ACTION_UP:
                    touchMode = 0;
                    downX = 0;
                    downY = 0;
                    onTouchRelease();
                    break;
            }
            return true;
        }
        hideControls();
        showLockedControls();
        hideLockedControls();
        return false;
    }

    public void setScaleListener(EZSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * Keeps the pivot inside the controller: negative coordinates become 0 and values past the
     * width or height are capped. For example, width 1000, pivot x 990 and dx 30 give 1020, which
     * is capped to 1000. dx is the previous position minus the current one, so dragging right
     * moves the pivot left.
     */
    private void translatePivot(float dx, float dy) {
        float setPivotX = surfaceView.getPivotX() + dx;
        float setPivotY = surfaceView.getPivotY() + dy;
        Log.e("lawwingLog", "setPivotX:" + setPivotX + "  setPivotY:" + setPivotY + "  getWidth:" + getWidth() + "  getHeight:" + getHeight());

        if (setPivotX < 0 && setPivotY < 0) {
            setPivotX = 0f;
            setPivotY = 0f;
        } else if (setPivotX > 0 && setPivotY < 0) {
            if (setPivotX > getWidth()) {
                setPivotX = getWidth();
            }
            setPivotY = 0f;
        } else if (setPivotX < 0 && setPivotY > 0) {
            if (setPivotY > getHeight()) {
                setPivotY = getHeight();
            }
            setPivotX = 0f;
        } else {
            if (setPivotX > getWidth()) {
                setPivotX = getWidth();
            }
            if (setPivotY > getHeight()) {
                setPivotY = getHeight();
            }
        }

        setPivot(setPivotX, setPivotY);
    }

    /**
     * Returns 0 unless exactly two pointers are down, so with a third finger the pinch distances
     * read 0.
     */
    private double pinchDistance(MotionEvent ev) {
        if (ev.getPointerCount() != 2) return 0.0;
        float x = ev.getX(0) - ev.getX(1);
        float y = ev.getY(0) - ev.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    public void setPivot(float x, float y) {
        surfaceView.setPivotX(x);
        surfaceView.setPivotY(y);
    }

    public void setScale(float scale) {
        surfaceView.setScaleX(scale);
        surfaceView.setScaleY(scale);
    }

    public void resetScale() {
        surfaceView.setScaleX(1F);
        surfaceView.setScaleY(1F);
        // Integer division centres the pivot; for example, width 1001 gives 500.
        setPivot(getWidth() / 2, getHeight() / 2);
    }

}
