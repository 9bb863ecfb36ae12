/*
 * Shows a text that folds to three lines when it is longer, with a toggle label under it. setDesc
 * resets to the unlimited, toggle-hidden state and sets the text. It then posts a check that runs
 * after layout, when the line count is known; if there are more than three lines, the text is cut
 * to three and the toggle is shown. Each tap on the toggle flips the expanded flag and switches
 * the line limit and the label together.
 */
package com.norrator.ebabydemo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开/收起的文本：超过三行时折叠，点击"展开"显示全文
 */
public class StretchyTextView extends LinearLayout implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 3;
    private TextView contentView;
    private TextView toggleView;
    private boolean expanded = false;

    public StretchyTextView(Context context) {
        this(context, null);
    }

    public StretchyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setText("展开");
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(this);
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDesc(String desc) {
        expanded = false;
        // Lifts any limit left by an earlier collapsed text, so the new text is first laid out in
        // full before the posted check counts its lines.
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setText(desc == null ? "" : desc);
        toggleView.setVisibility(GONE);
        //排版后才知道行数
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if (contentView.getLineCount() > COLLAPSED_LINES) {
                    contentView.setMaxLines(COLLAPSED_LINES);
                    toggleView.setText("展开");
                    toggleView.setVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggleView.setText(expanded ? "收起" : "展开");
    }
}
