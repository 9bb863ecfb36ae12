/*
 * Lets the first child be dragged past its top or bottom edge and turns a long enough drag into a
 * refresh or load-more request. Interception takes a gesture once the finger passes the touch slop
 * in a direction the child cannot scroll. onTouchEvent and setClick then pass moves and the
 * release to handlePull, which shifts the child by half the finger distance and fires a callback
 * when that shift reaches 60dp. A busy state blocks all pulls until the owner calls a finish
 * method. downY and dragging are shared by all three entry points.
 */
package com.norrator.ebabydemo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps one PullableRecycleView: pulling down at its top asks for a refresh, pulling up at its
 * bottom asks for the next page. The content follows the finger by half the distance.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private OnRefreshListener listener;
    private int state = IDLE;
    /**
     * false stops pulling (HomeFragment2 turns it off while its index view slides).
     */
    private boolean pullEnabled = true;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    /**
     * 60dp in pixels, compared with half the finger distance: at density 3 it is 180px, so the
     * finger must travel 360px.
     */
    private final float triggerDistance;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setDispatchTouchEvent(boolean enabled) {
        this.pullEnabled = enabled;
    }

    /**
     * Hands over a touch seen by another view, so a pull that starts there still counts.
     */
    public void setClick(MotionEvent ev) {
        // A DOWN only records the start point. Every later action goes straight to handlePull and
        // skips the slop check that interception applies.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else {
            handlePull(ev);
        }
    }

    public void finishRefresh(int result) {
        // Back to IDLE re-enables all touch paths; resetContent snaps back any shift still
        // applied.
        state = IDLE;
        resetContent();
    }

    public void finishLoadMore(int result) {
        state = IDLE;
        resetContent();
    }

    public void refreshFinish(int result) {
        finishRefresh(result);
    }

    public void loadMoreFinish(int result) {
        finishLoadMore(result);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled or busy, DOWN is not recorded and nothing is intercepted, so children get
        // the whole gesture.
        if (!pullEnabled || state != IDLE) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Needs more than the slop, so small jitters still reach the child as taps or
                // scrolls; with a slop of 16px, a 10px downward move at the top stays with the
                // list.
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullEnabled || state != IDLE) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // Claims the gesture so later moves arrive here; this runs only when no child consumed
            // the DOWN.
            return true;
        }
        return handlePull(ev) || super.onTouchEvent(ev);
    }

    private boolean handlePull(MotionEvent ev) {
        if (!pullEnabled || state != IDLE) {
            return false;
        }
        View content = getContent();
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Any non-zero distance counts here, since the gesture already belongs to this
                // layout or was handed over.
                if ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp())) {
                    dragging = true;
                    if (content != null) {
                        // Half of dy: a 200px drag moves the content 100px.
                        content.setTranslationY(dy / 2);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                // The content snaps back on every release, so it rests at zero during REFRESHING
                // or LOADING as well.
                resetContent();
                // A CANCEL ends the drag with no callback, and a tap that never dragged triggers
                // nothing.
                if (wasDragging && ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                    // The edge is checked again at release: with dy=300px and a 120px trigger
                    // (density 2), 150 ≥ 120, so a refresh starts if the child is still at its
                    // top.
                    if (dy / 2 >= triggerDistance && canPullDown()) {
                        // Set before the callback, so a finish call made inside onRefresh is not
                        // overwritten.
                        state = REFRESHING;
                        listener.onRefresh(this);
                    } else if (-dy / 2 >= triggerDistance && canPullUp()) {
                        state = LOADING;
                        listener.onLoadMore(this);
                    }
                }
                return wasDragging;
        }
        return false;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void resetContent() {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    private boolean canPullDown() {
        View content = getContent();
        // PullableRecycleView answers for itself; any other child falls back to
        // canScrollVertically, and with no child there is no pull.
        if (content instanceof PullableRecycleView) {
            return ((PullableRecycleView) content).canPullDown();
        }
        return content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = getContent();
        if (content instanceof PullableRecycleView) {
            return ((PullableRecycleView) content).canPullUp();
        }
        return content != null && !content.canScrollVertically(1);
    }
}
