/*
 * Plays the video whose address comes from the "url" extra in a full-screen WxPlayer with a
 * WxMediaController attached. The activity registers itself as the player's close listener, and
 * e() finishes it. player.a() is called in both onStop and onDestroy.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.miaml.wxplayer.WxMediaController;
import com.miaml.wxplayer.WxPlayer;

public class VideoActivirty extends BaseActivity implements WxPlayer.a {
    private String videoUrl;
    private WxPlayer player;

    @Override
    protected int getLayoutId() {
        // requestWindowFeature only takes effect before content is set, so it sits in the method
        // that supplies the layout rather than in initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏设置，隐藏窗口所有装饰
        return R.layout.activity_video_activirty;
    }

    @Override
    protected void initViews() {
        super.initViews();
         player = (WxPlayer) findViewById(R.id.wx_player);
        WxMediaController wx = new WxMediaController(this);
        Bundle extras = getIntent().getExtras();
        // With no extras the player gets no path but still receives its controller and close
        // listener.
        if (extras != null) {
            videoUrl = extras.getString("url");
            player.setVideoPath(videoUrl);
        }
        player.setMediaController(wx);
        player.setCloseVideoListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         if (null!=player){
             player.a();

         }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null!=player){
            player.a();
        }
    }

    @Override
    public void e() {
        finish();
    }
}
