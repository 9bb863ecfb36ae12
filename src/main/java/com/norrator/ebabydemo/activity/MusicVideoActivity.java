/*
 * Plays a course chapter from the "url" extra in a WxPlayer with a WxMediaController; with no url,
 * only the empty notice is shown. The activity registers itself as the player's close listener,
 * and its callback e finishes the screen.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.miaml.wxplayer.WxMediaController;
import com.miaml.wxplayer.WxPlayer;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;

/**
 * 播放课程章节（音频/视频）；没有地址时提示暂无内容
 */
public class MusicVideoActivity extends BaseActivity implements WxPlayer.a {
    private WxPlayer player;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_video;
    }

    @Override
    protected void initViews() {
        super.initViews();
        player = (WxPlayer) findViewById(R.id.wx_player);
        TextView emptyText = (TextView) findViewById(R.id.tv_music_video_empty);
        player.setMediaController(new WxMediaController(this));
        player.setCloseVideoListener(this);
        Bundle extras = getIntent().getExtras();
        String url = extras == null ? null : extras.getString("url");
        // A missing extras bundle and an empty url both leave the player without a path.
        if (TextUtils.isEmpty(url)) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            player.setVideoPath(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.a();
    }

    /**
     * Invoked through the listener registered with setCloseVideoListener; it ends this activity.
     */
    @Override
    public void e() {
        finish();
    }
}
