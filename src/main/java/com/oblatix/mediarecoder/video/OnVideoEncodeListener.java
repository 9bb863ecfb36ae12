/*
 * Callbacks for a video encoder: encoded MediaCodec output, the new output format, and raw YUV
 * frames with their size, format and a sync-frame flag.
 */
package com.oblatix.mediarecoder.video;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * 视频编码回调
 */
public interface OnVideoEncodeListener {
    void onVideoEncode(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo);

    void onVideoFormatChanged(MediaFormat newFormat);

    void onVideoYUV(byte[] data, int width, int height, int format, boolean isSyncFrame);
}
