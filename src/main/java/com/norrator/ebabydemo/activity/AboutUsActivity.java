/*
 * Fills the about screen with a version line built from the installed version name and a
 * privacy-policy title that is one clickable span. Tapping the span starts WebViewActivity with
 * the page name "policy.html" in its extras, and the span paints its own color.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.VersionUtils;

public class AboutUsActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView textViewVernum = (TextView) findViewById(R.id.textView_version);
        textViewVernum.setText("Version "+ VersionUtils.getVersionName(this));

        TextView textViewPrivacyPlolicy = (TextView) findViewById(R.id.textView_rivacypolicy);

        SpannableString s  = new SpannableString("《隐私保护协议》");
        // The span runs from index 0 to the full length, so a tap anywhere on the title opens the
        // policy page.
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("path","policy.html");
                CommonUtils.startActivity(AboutUsActivity.this, WebViewActivity.class, bundle, false);

            }

            // Overrides the default link look; without it the text would take the theme's link
            // color and an underline.
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(AboutUsActivity.this,R.color.color_green1)); //设置颜色
                ds.setUnderlineText(false); //去掉下划线
            }
        }, 0, s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textViewPrivacyPlolicy.setText(s);
        // Without LinkMovementMethod the TextView never routes touches to the ClickableSpan, so
        // the link would show but not respond.
        textViewPrivacyPlolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
