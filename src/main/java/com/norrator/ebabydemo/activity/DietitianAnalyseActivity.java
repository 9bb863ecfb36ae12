/*
 * Shows a dietitian's weekly menu analysis from the "content" extra, rendered through
 * Html.fromHtml; a missing or empty extra shows a placeholder.
 */
package com.norrator.ebabydemo.activity;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;

/**
 * 营养师对一周食谱的分析（extra "content"，文字或 HTML，可为空）
 */
public class DietitianAnalyseActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dietitian_analyse;
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView contentText = (TextView) findViewById(R.id.tv_analyse_content);
        String content = getIntent().getStringExtra("content");
        if (TextUtils.isEmpty(content)) {
            contentText.setText("暂无营养分析");
        } else {
            // Plain text also goes through fromHtml, which collapses its line breaks and extra
            // spaces.
            contentText.setText(Html.fromHtml(content));
        }
    }
}
