// Stand-in for the video player library's screen helper (com.miaml.wxplayer.ScreenUtils).
package com.miaml.wxplayer;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
