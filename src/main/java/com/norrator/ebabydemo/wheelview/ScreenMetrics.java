/*
 * Singleton that reads the default display's pixel width and height into static fields, once, on
 * the first getInstance call. Later calls return that same instance whatever Context is passed, so
 * the sizes are never read again.
 */
package com.norrator.ebabydemo.wheelview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenMetrics {

    private static ScreenMetrics instance;

    public static int screenHeight;
    public static int screenWidth;
    private Context context;


    private ScreenMetrics(Context context) {
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;



    }

    public static ScreenMetrics getInstance(Context context) {
        if (instance==null) {
            instance = new ScreenMetrics(context);
        }
        return instance;
    }



    public int getScreenWidth() {
        return screenWidth;
    }


}
