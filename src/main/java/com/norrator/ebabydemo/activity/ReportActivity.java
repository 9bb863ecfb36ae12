/*
 * Shows a report membership screen in one of three states chosen by the server, and runs the
 * purchase path for the report goods. On start, initCustomTitle fetches member and goods, keeps
 * the goods id, name and price in fields, and shows the pay layout, the first state layout or the
 * second depending on is_member. The first pay button opens an email dialog; its send button
 * validates the address, keeps it in the email field and posts it, and a reply with code 100000
 * opens DiePayActivity for the stored goods id. The second pay button switches from the second
 * state to the pay layout using the stored goods.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.response.die.vip.ReportGoods;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DialogHelper;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.ValidateUtils;

import okhttp3.Call;

/**
 * DialogHelper.ItemViewCallback lets the email dialog hand its content view back to itemView for
 * wiring.
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener, DialogHelper.ItemViewCallback {

    private TextView temperatureView;
    private TextView nameView;
    private TextView nameView2;
    private TextView openView;
    private TextView openNowView;
    private RelativeLayout payLayout;
    private TextView dataView;
    private TextView tempView;
    private TextView vipPayButton;
    private TextView vipPayButton2;
    private LinearLayout stateOneLayout;
    private LinearLayout stateTwoLayout;
    private TextView amountView;
    private TextView goodsNameView;
    private int payState = 2;
    private ImageView headerImage;
    private ImageView typeImage;
    private String email;
    private String goodsId;
    private String goodsName;
    private String goodsPrice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_vip;
    }

    @Override
    protected void initViews() {
        super.initViews();
        temperatureView = findViewById(R.id.tv_temp2);
        nameView = findViewById(R.id.tv_name);
        openView = findViewById(R.id.tv_open);
        dataView = findViewById(R.id.tv_data);
        tempView = findViewById(R.id.tv_temp);
        typeImage = findViewById(R.id.iv_type_data);
        payLayout = findViewById(R.id.ll_pay);
        stateOneLayout = findViewById(R.id.ll_state_1);
        stateTwoLayout = findViewById(R.id.ll_state_2);
        openNowView = findViewById(R.id.tv_open_now);
        headerImage = findViewById(R.id.iv_header);
        nameView2 = (TextView) findViewById(R.id.tv_name_2);
        amountView = findViewById(R.id.textView_amount);
        goodsNameView = findViewById(R.id.textView_name);
        vipPayButton = findViewById(R.id.tv_vip_pay);
        vipPayButton2 = findViewById(R.id.tv_vip_pay_2);
        vipPayButton.setOnClickListener(ReportActivity.this);
        vipPayButton2.setOnClickListener(this);
        initCustomTitle();
        openNowView.setOnClickListener(this);
        StatusBarUtils.setStatusBar(this, 0, temperatureView);
    }

    private void initCustomTitle() {
        // The reply is read only when its code is 100000; other codes, request errors and
        // completion are ignored, leaving the layouts as inflated.
        ApiClient.getParentV3("evaluation/getReportGoods", ApiRequests.tokenParams(), this, new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                if (CommonUtils.getCode(response).equals("100000")) {
                    ReportGoods responseEntity = JsonUtils.fromJson2(response, ReportGoods.class);
                    if (responseEntity != null && responseEntity.getData() != null) {
                        ReportGoods.DataBean.Member member = responseEntity.getData().getMember();
                        ReportGoods.DataBean.Goods goods = responseEntity.getData().getGoods();
                        // Goods fields are saved for the tv_vip_pay_2 click and for startDiePay,
                        // both of which run after this reply.
                        goodsId = goods.getId();
                        goodsName = goods.getName();
                        goodsPrice = goods.getReal_price();
                        // is_member 1 shows only the pay layout with goods name and price; 2 shows
                        // state one with name, the start and end times joined by 至, and avatar;
                        // any other value shows state two with name and avatar.
                        if (member.getIs_member() == 1) {
                            payLayout.setVisibility(View.VISIBLE);
                            stateOneLayout.setVisibility(View.GONE);
                            stateTwoLayout.setVisibility(View.GONE);
                            goodsNameView.setText(goods.getName());
                            amountView.setText(goods.getReal_price());
                        } else if (member.getIs_member() == 2) {
                            payLayout.setVisibility(View.GONE);
                            stateOneLayout.setVisibility(View.VISIBLE);
                            stateTwoLayout.setVisibility(View.GONE);
                            nameView.setText(member.getParent_name());
                            dataView.setText(member.getStart_time() + " 至 " + member.getEnd_time());
                            ImageLoader.loadCircleImage(headerImage, member.getHead_portrait(), R.drawable.default_header);
                        } else {
                            payLayout.setVisibility(View.GONE);
                            stateOneLayout.setVisibility(View.GONE);
                            stateTwoLayout.setVisibility(View.VISIBLE);
                            nameView2.setText(member.getParent_name());
                            ImageLoader.loadCircleImage(headerImage, member.getHead_portrait(), R.drawable.default_header);
                        }

                    } else {
                        // A reply without a data bean only shows a toast; the layouts keep their
                        // inflated visibility.
                        Toast.makeText(ReportActivity.this, "没有会员活动", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int what) {

            }

            @Override
            public void onRequestFinished() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_open_now:

                break;
            case R.id.tv_vip_pay:
                showEmailDialog();
                break;
            case R.id.tv_vip_pay_2:
                // Swaps the second state for the pay layout using fields filled by
                // initCustomTitle; if that reply has not arrived they are null, which TextView
                // shows as empty text.
                payLayout.setVisibility(View.VISIBLE);
                stateTwoLayout.setVisibility(View.GONE);
                goodsNameView.setText(goodsName);
                amountView.setText(goodsPrice);
                break;
        }
    }

    @Override
    public void itemView(View contentView) {
        // Receives the dialog_sendemail content opened by showEmailDialog and attaches the send
        // handler to its field and button.
        super.itemView(contentView);
        final EditText editText = contentView.findViewById(R.id.editText_eamil);
        contentView.findViewById(R.id.textView_sendCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String trim = editText.getText().toString().trim();
                // This local boolean shadows the email field, so the field is written through
                // ReportActivity.this below.
                boolean email = ValidateUtils.isEmail(trim);
                if (email) {
                    ReportActivity.this.email = trim;
                    Logger.logError(ReportActivity.this.email);
                    // The dialog closes before the request goes out, and sendEmailCode reads the
                    // address from the field just set.
                    DialogHelper.getInstance().dismissAlertDialog();
                    sendEmailCode();
                } else {
                    ToastUtil.getInstance().show("输入的邮箱不合法，请重新输入");
                }
            }
        });
    }

    private void showEmailDialog() {
        DialogHelper.getInstance().showAlertDialog(this, this, R.layout.dialog_sendemail);
    }

    private void sendEmailCode() {
        ApiClient.postJsonV3("ReportGoods/email", ApiRequests.buildEmailJson(email), this, new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                // Only code 100000 moves on to payment, using goodsId from the membership reply;
                // other codes and request errors do nothing here.
                if (CommonUtils.getCode(response).equals("100000")) {
                    startDiePay(goodsId);
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int what) {

            }

            @Override
            public void onRequestFinished() {

            }
        });
    }

    private void startDiePay(String id) {
        // TextUtils.isEmpty is also true for null, so a goods id that was never loaded ends in the
        // toast instead of opening the payment screen.
        if (!TextUtils.isEmpty(id)) {
            Bundle bundle = new Bundle();
            // The id travels under the key goods_id as a Serializable String.
            bundle.putSerializable("goods_id", id);
            CommonUtils.startActivity(this, DiePayActivity.class, bundle, false);
        } else {
            Toast.makeText(this, "商品错误，请退出重新请求", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean shouldRegisterNetReceiver() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared DialogHelper dialog, which may still be open over this activity, when
        // the activity is destroyed.
        DialogHelper.getInstance().dismissAlertDialog();
    }
}
