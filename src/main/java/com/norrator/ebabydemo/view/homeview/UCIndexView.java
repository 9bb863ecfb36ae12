/*
 * Keeps a slide offset, counted in pages, and moves nothing itself: each change is reported to one
 * SlideListener. slideTo announces the start, stores the page and reports open for any non-zero
 * page. reset sets the offset to zero and reports closed. Every touch that passes through
 * interception is copied to the listener before FrameLayout's own handling.
 */
package com.norrator.ebabydemo.view.homeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 首页侧滑容器：滑开后展示首页，复位后回到文章列表；触摸事件交给监听者转发
 */
public class UCIndexView extends FrameLayout {

    public interface SlideListener {
        void onSlideChanged(boolean isOpen);

        void onSlideReset(boolean isOpen);

        void onSlideTouch(MotionEvent ev);

        void onSlideStart();
    }

    private SlideListener slideListener;
    /** 当前偏移（页），0 为复位 */
    private int offset = 0;

    public UCIndexView(Context context) {
        super(context);
    }

    public UCIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UCIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public boolean isReset() {
        return offset == 0;
    }

    /**
     * 复位到文章列表
     */
    public void reset() {
        offset = 0;
        if (slideListener != null) {
            slideListener.onSlideReset(false);
        }
    }

    /**
     * 滑到指定偏移；非0即为滑开
     *
     * @param page    偏移（页），负数向上
     * @param animate 是否动画（直接到位）
     */
    public void slideTo(int page, boolean animate) {
        if (slideListener != null) {
            slideListener.onSlideStart();
        }
        // Stored between the two callbacks, so isReset called from onSlideStart still sees the old
        // offset and from onSlideChanged sees the new one.
        offset = page;
        if (slideListener != null) {
            slideListener.onSlideChanged(page != 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (slideListener != null) {
            slideListener.onSlideTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
