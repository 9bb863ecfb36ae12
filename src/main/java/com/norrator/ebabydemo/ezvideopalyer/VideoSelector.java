/*
 * Builds the camera list shown beside the player and hands a chosen camera on to listeners. fill
 * rebuilds a LinearLayout from the groups, adding a grey heading and one row per camera. Each row
 * stores its VideoInfo as the view tag, which is the only link from a clicked row back to its
 * camera, and every row shares the same click listener. dispatch then forwards the camera to
 * whichever of the two listener kinds has been given.
 */
package com.norrator.ebabydemo.ezvideopalyer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 播放器侧边的摄像头列表：按分组列出摄像头，点击后交给监听者
 */
public class VideoSelector {

    /**
     * 全屏公共区页面用的监听
     */
    public interface OnVideoSelectListener {
        void loadLiveUrl(VideoInfo videoInfo);

        void initCustomTitle();
    }

    /**
     * 把分组填进列表容器；每一行点击后调用 rowClick
     */
    public static void fill(final LinearLayout container, List<VideoGroup> groups, final View.OnClickListener rowClick) {
        // Cleared first so that repeated calls replace the list instead of appending to it; with
        // null groups the container stays empty.
        container.removeAllViews();
        if (groups == null) {
            return;
        }
        Context context = container.getContext();
        for (VideoGroup group : groups) {
            List<VideoInfo> videos = group.getVideos();
            if (videos == null || videos.size() == 0) {
                continue;
            }
            TextView head = new TextView(context);
            // The heading is the first camera's label, and a null label becomes an empty heading.
            head.setText(videos.get(0).getLabel() == null ? "" : videos.get(0).getLabel());
            head.setTextColor(Color.GRAY);
            head.setPadding(20, 16, 20, 8);
            container.addView(head);
            for (VideoInfo info : videos) {
                TextView row = new TextView(context);
                row.setText(info.getTitle() == null ? "" : info.getTitle());
                // Only online == 1 gives white text; any other value greys the row out, but the
                // row still gets the click listener.
                row.setTextColor(info.getOnline() == 1 ? Color.WHITE : Color.GRAY);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(20, 12, 20, 12);
                // The tag carries the camera to whatever code handles the shared click.
                row.setTag(info);
                row.setOnClickListener(rowClick);
                container.addView(row);
            }
        }
    }

    /**
     * 把选中的摄像头交给两种监听中已设置的一个
     */
    public static void dispatch(VideoInfo info, com.norrator.ebabydemo.ezvideopalyer.listener.OnVideoSelectListener selectListener,
                                OnVideoSelectListener liveUrlListener) {
        // The two checks are independent: when both listeners are non-null both receive the
        // camera, and when neither is set the selection goes nowhere.
        if (selectListener != null) {
            selectListener.onVideoSelected(info);
        }
        if (liveUrlListener != null) {
            liveUrlListener.loadLiveUrl(info);
        }
    }
}
