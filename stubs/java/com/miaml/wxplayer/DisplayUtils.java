// Stand-in for the video player library's unit helper (com.miaml.wxplayer.DisplayUtils).
package com.miaml.wxplayer;

import android.content.Context;

public class DisplayUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }
}
