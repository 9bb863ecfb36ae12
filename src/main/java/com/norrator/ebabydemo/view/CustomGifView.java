/*
 * Draws a GIF decoded from a raw resource with android.graphics.Movie, centered in the view, and
 * advances it on each animation frame while it is not paused. The playback position comes from
 * uptime: movieStart marks when frame 0 played, and currentTime is the offset into the loop.
 * Pausing freezes currentTime. Resuming shifts movieStart back by currentTime, so playback
 * continues from the same frame.
 */
package com.norrator.ebabydemo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放raw目录下GIF动画的View（android.graphics.Movie），可暂停
 */
public class CustomGifView extends View {
    private Movie movie;
    private long movieStart;//动画开始的时间
    private int currentTime;//当前播放到的时间
    private boolean paused = false;

    public CustomGifView(Context context) {
        this(context, null);
    }

    public CustomGifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //Movie不支持硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int rawId) {
        // decodeStream returns null for data it cannot decode, and onMeasure and onDraw then treat
        // the view as empty.
        movie = Movie.decodeStream(getResources().openRawResource(rawId));
        // A start time of 0 makes the next onDraw take its own time as the start, restarting
        // playback from frame 0.
        movieStart = 0;
        currentTime = 0;
        // A new layout is needed because the measured size depends on the new movie's dimensions.
        requestLayout();
        invalidate();
    }

    public void setPaused(boolean paused) {
        // For example, pausing at currentTime 300 ms and resuming at uptime 10000 gives movieStart
        // 9700, so the next frame draws at offset 300.
        if (this.paused && !paused) {
            //从暂停的位置继续播放
            movieStart = SystemClock.uptimeMillis() - currentTime;
        }
        this.paused = paused;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // resolveSize uses the movie's pixel size unless the measure spec imposes a smaller or
        // exact size.
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        if (!paused) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            int duration = movie.duration();
            if (duration == 0) {
                // A duration of 0 would make the modulo below divide by zero, so 1000 ms is used
                // instead.
                duration = 1000;
            }
            // For example, a duration of 800 ms and 2100 ms since the start gives 2100 % 800 =
            // 500.
            currentTime = (int) ((now - movieStart) % duration);
        }
        movie.setTime(currentTime);
        float left = (getWidth() - movie.width()) / 2f;
        float top = (getHeight() - movie.height()) / 2f;
        movie.draw(canvas, left, top);
        if (!paused && getVisibility() == VISIBLE) {
            // The next frame is scheduled only while playing and visible; after that, drawing
            // stops until setPaused or setMovieResource invalidates the view.
            postInvalidateOnAnimation();
        }
    }
}
