/*
 * Inflates a title bar layout into this RelativeLayout and fills the back text, title, right text
 * and optional right image from XML attributes. A tap on the back view finishes the hosting
 * Activity, found by unwrapping the view's context, unless a caller replaces that click listener.
 * The other methods read or set the three texts and show or hide the right-hand views.
 */
package com.norrator.ebabydemo.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrator.ebabydemo.R;

/**
 * 标题栏：左侧返回（tv_back，可带文字）、标题、右侧文字（tv_title_right）和右侧图标（img_right）。
 * 布局属性 app:ct_title / ct_left / ct_right / ct_rightImage 设置初始内容；
 * tv_back 默认关闭所在界面，界面可自行设置点击事件覆盖。
 */
public class CustomTitle extends RelativeLayout {

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView imgRight;

    public CustomTitle(Context context) {
        this(context, null);
    }

    public CustomTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_custom_title, this, true);
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_custom_title);
        tvRight = findViewById(R.id.tv_title_right);
        imgRight = findViewById(R.id.img_right);
        // When attrs is null the array yields defaults, so the three texts are set to null, which
        // shows as empty, and no image is applied.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTitle);
        tvTitle.setText(a.getString(R.styleable.CustomTitle_ct_title));
        tvBack.setText(a.getString(R.styleable.CustomTitle_ct_left));
        tvRight.setText(a.getString(R.styleable.CustomTitle_ct_right));
        int rightImage = a.getResourceId(R.styleable.CustomTitle_ct_rightImage, 0);
        // The TypedArray must not be read after recycle, so every value is fetched before this
        // line.
        a.recycle();
        // A resource id of 0 means the attribute was absent, and the image keeps the layout's own
        // visibility.
        if (rightImage != 0) {
            imgRight.setImageResource(rightImage);
            imgRight.setVisibility(VISIBLE);
        }
        tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = getContext();
                // A view's context may be a wrapper, such as a theme wrapper, around the Activity;
                // each step removes one wrapper until an Activity or a non-wrapper is reached.
                while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                // If no Activity is found, for example for a view built from the application
                // context, the tap does nothing.
                if (c instanceof Activity) {
                    ((Activity) c).finish();
                }
            }
        });
    }

    public void setTittle(String title) {
        tvTitle.setText(title);
    }

    public String getTittleLeft() {
        // A TextView never returns null from getText, so this gives an empty string when no text
        // is set.
        return tvBack.getText().toString();
    }

    public void setTittleLeft(String text) {
        tvBack.setText(text);
    }

    public String getTittleRight() {
        return tvRight.getText().toString();
    }

    public void setTittleRight(String text) {
        tvRight.setText(text);
    }

    /**
     * 显示或隐藏右侧文字和图标
     */
    public void setRightVisible(boolean visible) {
        tvRight.setVisibility(visible ? VISIBLE : GONE);
        // The image is only shown or hidden when it has a drawable, so an empty image is never
        // made visible.
        if (imgRight.getDrawable() != null) {
            imgRight.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
