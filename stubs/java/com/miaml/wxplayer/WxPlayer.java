// Stand-in for the full-screen video player view (com.miaml.wxplayer.WxPlayer): keeps the path, plays nothing; its close button calls the listener.
package com.miaml.wxplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class WxPlayer extends FrameLayout {
    /** close pressed */
    public interface a {
        void e();
    }

    private String videoPath;
    private WxMediaController mediaController;
    private a closeListener;
    private final TextView closeView;

    public WxPlayer(Context context) {
        this(context, null);
    }

    public WxPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        closeView = new TextView(context);
        closeView.setText("关闭");
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(24, 24, 24, 24);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeListener != null) {
                    closeListener.e();
                }
            }
        });
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setMediaController(WxMediaController controller) {
        if (mediaController != null) {
            removeView(mediaController);
        }
        mediaController = controller;
        addView(controller, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCloseVideoListener(a listener) {
        closeListener = listener;
    }

    /** release */
    public void a() {
        videoPath = null;
    }

    public View getCloseView() {
        return closeView;
    }
}
