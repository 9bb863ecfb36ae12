// Stand-in for the demo video player controller (com.xiao.nicevideoplayer.TxVideoPlayerController): shows the cover image.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TxVideoPlayerController extends FrameLayout {
    private final ImageView image;
    private boolean demo;

    /**
     * Only a cover image, without the library controller's play, progress and full-screen
     * controls.
     */
    public TxVideoPlayerController(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIsDemo(boolean demo) {
        this.demo = demo;
    }

    public void setImage(int resId) {
        image.setImageResource(resId);
    }
}
