// Stand-in for the video player's controller (com.miaml.wxplayer.WxMediaController): shows the cover picture.
package com.miaml.wxplayer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class WxMediaController extends FrameLayout {
    private final ImageView cover;
    private String coverPath;

    public WxMediaController(Context context) {
        super(context);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** cover picture from a file path */
    public void a(String path) {
        coverPath = path;
        cover.setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
    }

    public String getCoverPath() {
        return coverPath;
    }
}
