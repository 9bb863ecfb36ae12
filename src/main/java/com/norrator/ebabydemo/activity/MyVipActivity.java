/*
 * Shows a parent's VIP status from a bean passed in the launching intent under "vipInfo": avatar,
 * name, member state and validity period. The label, the period text and the button text switch
 * between a member and a non-member. Clicks lead to LiveVipActivity with the same bean, to a web
 * page for the agreement, or to the transaction records.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.entity.response.VipInfoResposneEntity;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

/**
 * 个人VIP信息Activity
 */

public class MyVipActivity extends BaseActivity {
    /**
     * Stays null when the intent has no extras or no "vipInfo" entry, and is then passed on as
     * null by the open/renew click.
     */
    private VipInfoResposneEntity.DataBean vipInfo;
    private TextView openButton;//开通/续费按钮

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_vip;
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView vipName = (TextView) findViewById(R.id.vip_name);
        final TextView vipInfoName = (TextView) findViewById(R.id.vip_info_type);
        ImageView imgMyvipHeader = (ImageView) findViewById(R.id.img_myvip_header);
        TextView tvMyVipData = (TextView) findViewById(R.id.tv_my_vip_data);
        openButton = (TextView) findViewById(R.id.tv_open_or_renewal);
        openButton.setOnClickListener(this);
        // The button gets a white background with a corner value of 80, set in code, not by the
        // layout.
        setRoundedBackground(openButton, R.color.white, 80.0F);
        findViewById(R.id.img_right).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);

        View rlVipInfo = findViewById(R.id.rl_vip_info);
        StatusBarUtils.applyStatusBarPadding(MyVipActivity.this, 0, rlVipInfo);
        Bundle bundle = getIntent().getExtras();
        // Listeners are already attached above, so after an early return the clicks still work and
        // only the texts keep their layout defaults.
        if (bundle == null) return;
        vipInfo = (VipInfoResposneEntity.DataBean) bundle.getSerializable("vipInfo");
        if (vipInfo == null) return;
        // endTime stays empty when no end time is given, while startTime keeps its raw, possibly
        // empty or null, value.
        String endTime = "";
        String end_time = vipInfo.getEnd_time();
        if (!TextUtils.isEmpty(end_time)) {
            // The stored string is parsed with Integer.valueOf, so a non-numeric value throws
            // NumberFormatException; style 2 is passed to the formatter.
            endTime = TimeFormatter.formatTimestampStyled(Integer.valueOf(end_time), 2);
        }
        String startTime = vipInfo.getStart_time();
        if (!TextUtils.isEmpty(startTime)) {
            startTime = TimeFormatter.formatTimestampStyled(Integer.valueOf(startTime), 2);
        }
        ImageLoader.loadCircleImage(imgMyvipHeader, vipInfo.getHead_portrait(), R.drawable.default_header);
        int isMember = vipInfo.getIsMember();
        String parent_name = vipInfo.getParent_name();
        vipName.setText(parent_name == null ? "" : parent_name);
        // Only the value 1 counts as a member; any other value shows the non-member texts.
        if (1 == isMember) {
            vipInfoName.setText(getResources().getString(R.string.it_is_Vip));
            // The period reads as "会员有效期: " followed by start, a dash and end, and is passed with
            // the text view to CommonUtils.highlightRed.
            CommonUtils.highlightRed("会员有效期: " + startTime + "—" + endTime, tvMyVipData);
            openButton.setText("立即续费");
        } else {
            vipInfoName.setText(getResources().getString(R.string.no_open_vip_2));
            tvMyVipData.setText("开通直播VIP，尽享大画面！");
            openButton.setText("开通VIP");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_open_or_renewal:
                Bundle bundle = new Bundle();
                bundle.putSerializable("vipInfo", vipInfo);
                CommonUtils.startActivity(MyVipActivity.this, LiveVipActivity.class, bundle, true);
                break;
            case R.id.tv_agreement:
                bundle = new Bundle();
                bundle.putString("path", "VipAgreement.html");
                CommonUtils.startActivity(MyVipActivity.this, WebViewActivity.class, bundle, false);
                break;
            case R.id.img_right:
                CommonUtils.startActivity(MyVipActivity.this, TransactionRecordsActivity.class, false);
                break;
        }
    }
}
