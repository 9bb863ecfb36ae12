/*
 * Callback that receives the camera picked in the player's camera list; VideoSelector.dispatch
 * calls it.
 */
package com.norrator.ebabydemo.ezvideopalyer.listener;

import com.norrator.ebabydemo.ezvideopalyer.VideoInfo;

/**
 * 在播放器的摄像头列表里选中了一个摄像头
 */
public interface OnVideoSelectListener {

    void onVideoSelected(VideoInfo videoInfo);
}
