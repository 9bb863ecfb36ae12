/*
 * Feeds every touch to a GestureDetector before normal RecyclerView dispatch, so scrolling and
 * child clicks keep working while taps and left flings on rows go to one ItemSelectListener. A tap
 * maps to the row under the finger. A fling counts only when it moves left more than 60dp and more
 * horizontally than vertically, and it maps to the row where it began.
 */
package com.norrator.ebabydemo.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.norrator.ebabydemo.callback.ItemSelectListener;

/**
 * RecyclerView whose rows report a tap (onViewSelected) and a swipe to the left (onPositionSelected,
 * the delete gesture).
 */
public class DeleteRecyclerView extends RecyclerView {

    private ItemSelectListener listener;
    private final GestureDetector gestureDetector;

    public DeleteRecyclerView(Context context) {
        this(context, null);
    }

    public DeleteRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 60dp in pixels: at density 2 this is 120px, so a fling starting at x=300 must end below
        // x=180.
        final float minSwipe = 60 * context.getResources().getDisplayMetrics().density;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    int position = getChildAdapterPosition(child);
                    // NO_POSITION marks a row that has no adapter position, for example during an
                    // adapter change; such rows report nothing.
                    if (position != NO_POSITION) {
                        listener.onViewSelected(child, position);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null || listener == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (dx < -minSwipe && Math.abs(dx) > Math.abs(dy)) {
                    // Uses the start point, because by the end of a long fling the finger may have
                    // drifted onto a neighbouring row or off the list.
                    View child = findChildViewUnder(e1.getX(), e1.getY());
                    if (child != null) {
                        int position = getChildAdapterPosition(child);
                        if (position != NO_POSITION) {
                            listener.onPositionSelected(position);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    public void setOnItemClickListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored: the event always goes on to RecyclerView as well, so a
        // fling still scrolls as usual.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
