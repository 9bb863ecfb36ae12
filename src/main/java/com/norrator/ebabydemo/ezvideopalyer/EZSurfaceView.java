/*
 * A SurfaceView whose only addition is resizing itself to a given pixel size through its layout
 * params.
 */
package com.norrator.ebabydemo.ezvideopalyer;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * 显示摄像头画面的SurfaceView，尺寸由播放器按窗口/全屏设置
 */
public class EZSurfaceView extends SurfaceView {

    public EZSurfaceView(Context context) {
        super(context);
    }

    /**
     * 设置画面的宽高（像素）
     */
    public void setSurfaceSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            // A view has no layout params before it is added to a parent, so a call made then is
            // ignored and the size is not remembered.
            return;
        }
        params.width = width;
        params.height = height;
        // Reassigning the params requests a new layout, so the new size takes effect.
        setLayoutParams(params);
    }
}
