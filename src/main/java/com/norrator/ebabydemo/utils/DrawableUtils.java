/*
 * Static helpers that put one drawable resource on a TextView's left, right or top edge, and build
 * solid-color rounded-rectangle backgrounds. The alias methods forward unchanged to
 * setTextDrawable, setTopDrawable or createColorDrawable.
 */
package com.norrator.ebabydemo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * TextView 的图标与纯色圆角背景
 */
public class DrawableUtils {

    /**
     * 给 TextView 设一个图标：side 1 在文字左边（点赞、收藏），其他（2 会员、3 非会员标识）在名字右边
     */
    public static void setTextDrawable(Context context, TextView textView, int drawableRes, int side) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // Only 1 means left; every other value, including 0 or a negative number, puts the icon on
        // the right. Each call replaces all four compound drawables, so an icon set earlier on
        // another side is cleared.
        if (side == 1) {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    public static void setTextViewDrawable(Context context, TextView textView, int drawableRes, int side) {
        setTextDrawable(context, textView, drawableRes, side);
    }

    public static void setDrawable(Context context, TextView textView, int drawableRes, int side) {
        setTextDrawable(context, textView, drawableRes, side);
    }

    /**
     * 底部导航：图标在文字上方
     */
    public static void setDrawable(Activity activity, TextView textView, int drawableRes) {
        // This overload is picked over the four-argument setDrawable by argument count; it takes
        // no side and always places the icon above the text.
        setTopDrawable(activity, textView, drawableRes);
    }

    public static void setTopDrawable(Context context, TextView textView, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public static Drawable createColorDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static Drawable createRoundedBackground(int color, int radius) {
        // The int radius widens to a float, so a radius of 8 gives the same drawable as
        // createColorDrawable(color, 8f).
        return createColorDrawable(color, radius);
    }
}
