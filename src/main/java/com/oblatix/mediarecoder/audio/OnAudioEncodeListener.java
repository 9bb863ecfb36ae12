/*
 * Callbacks through which an audio encoder hands out encoded MediaCodec output, the codec's output
 * format, and raw PCM bytes with their valid length.
 */
package com.oblatix.mediarecoder.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * 音频编码回调
 */
public interface OnAudioEncodeListener {
    void onAudioEncode(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo);

    void onAudioFormatChanged(MediaFormat format);

    void onAudioPCM(byte[] data, int length);
}
