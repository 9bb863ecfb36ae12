/*
 * Lets a parent buy or renew a membership and pay for it with Alipay or WeChat Pay, alongside a
 * demo video. initViews fills the member header from the "vipInfo" extra, builds the price grid
 * and pay-way list, then sends the price request. onResponseSuccess handles both the price reply
 * and the order reply, and requestType tells them apart. The chosen goods id, payType and the
 * static productName carry the user's choice into the order request and the success dialog. Both
 * payment routes report back through the static paymentHandler, which calls the static
 * inflateContent on the activity last stored in currentActivity.
 */
package com.norrator.ebabydemo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.PayWayAdapter;
import com.norrator.ebabydemo.adapter.VipPriceAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.PayResult;
import com.norrator.ebabydemo.entity.response.CommodityPricesResponseEntity;
import com.norrator.ebabydemo.entity.response.TrancationResponseEntity;
import com.norrator.ebabydemo.entity.response.VipInfoResposneEntity;
import com.norrator.ebabydemo.entity.response.WxpayInfo;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.utils.WxPayHelper;
import com.norrator.ebabydemo.wheelview.TimeFormatter;
import com.norrator.ebabydemo.wxapi.WXPayEntryActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveVipActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private TextView promptText;
    private TextView openRenewText;
    /**
     * A value of 1 marks a current member. It picks the header texts, is passed to
     * VipPriceAdapter, and stops the first price from being preselected.
     */
    private int memberStatus;
    private TextView moneyText;
    private ArrayList<String> payWayNames = new ArrayList<>();
    private RecyclerView priceRecycler;
    private VipPriceAdapter priceAdapter;
    private PayWayAdapter payWayAdapter;
    /**
     * Stays empty until a price is preselected or tapped; the pay button refuses to place an order
     * while it is empty.
     */
    public String selectedGoodsId;

    private int payType = 1;// 支付方式  1:支付宝支付 2:微信支付
    private NiceVideoPlayer videoPlayer;
    /**
     * There is one response callback for both requests, so this field, not the reply, decides how
     * the JSON is parsed. It must be set just before each request is sent.
     */
    private int requestType = 0; // 0:价格 1:支付
    /**
     * Backs priceAdapter directly. Replies refill this same list in place and then notify the
     * adapter, so the list object must not be replaced.
     */
    private List<CommodityPricesResponseEntity.DataBean> prices = new ArrayList<>();
    /**
     * Static so the static handler and inflateContent can reach a screen; it holds the instance
     * whose initViews ran last.
     */
    private static Activity currentActivity;
    /**
     * Static because inflateContent is static; it names the bought item in the success text.
     */
    private static String productName;

    @SuppressLint("HandlerLeak")
    public static Handler paymentHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        inflateContent(0);
                    } else {
                        // Any status other than "9000" is shown only as the failure toast.
                        inflateContent(1);
                    }
                    break;
                }
                case 2: {
                    Object obj = msg.obj;
                    // A message with a null obj is dropped and nothing is shown.
                    if (obj != null) {
                        int code = (int) obj;
                        inflateContent(code);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

    };

    @Override
    protected void initViews() {
        super.initViews();
        CommonUtils.defaultValue = 1;
        // Stored before any payment can start, so the static result path has an activity to show
        // its dialog on.
        currentActivity = this;
        // Order matters: index 0 is Alipay and index 1 is WeChat, which is the mapping onItemClick
        // uses to set payType.
        payWayNames.add("支付宝 ");
        payWayNames.add("微信");
        TextView nameText = (TextView) findViewById(R.id.tv_vip_name);
        ImageView headImg = (ImageView) findViewById(R.id.img_vip_head);
        TextView effectiveTimeText = (TextView) findViewById(R.id.tv_vip_type);
        openRenewText = (TextView) findViewById(R.id.tv_open_or_penewal);
        promptText = (TextView) findViewById(R.id.tv_vip_prompt);
        Bundle bundle = getIntent().getExtras();
        // Without extras, or without a vipInfo entry, no header text is set and memberStatus stays
        // 0, so the screen behaves as it does for a non-member.
        if (bundle != null) {
            VipInfoResposneEntity.DataBean userInfo = (VipInfoResposneEntity.DataBean) bundle.getSerializable("vipInfo");
            if (userInfo != null) {
                String time = userInfo.getEnd_time();
                String endTime = "";
                if (!TextUtils.isEmpty(time)) {
                    // end_time is parsed as a numeric timestamp; a non-numeric value throws
                    // NumberFormatException here.
                    endTime = TimeFormatter.formatTimestampStyled(Integer.valueOf(time), 2);
                }
                String imgUrl = userInfo.getHead_portrait();
                ImageLoader.loadImageWithPlaceholder(headImg, imgUrl, R.drawable.default_header);
                memberStatus = userInfo.getIsMember();
                String nickname = userInfo.getParent_name();
                if (nickname == null) {
                    nickname = "";
                }
                nameText.setText(nickname);
                if (memberStatus == 1) {
                    DrawableUtils.setTextDrawable(this, nameText, R.drawable.my_vip_golden, 2);
                    showVipState();
                    // An empty date leaves the line empty instead of a sentence with a blank in it.
                    if (TextUtils.isEmpty(endTime)) {
                        endTime = "";
                    } else {
                        endTime = "您的会员" + endTime + "到期";
                    }
                    effectiveTimeText.setText(endTime);
                } else {
                    initCustomTitle();
                    effectiveTimeText.setText(getResources().getString(R.string.no_open_vip_2));
                }
            }
        }
        moneyText = (TextView) findViewById(R.id.tv_pay_money);
        View barView = findViewById(R.id.tl_vip);
        findViewById(R.id.title);
        StatusBarUtils.setTranslucent(this, 0, barView);
        priceRecycler = (RecyclerView) findViewById(R.id.reccycle_vip_price);
        priceRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // memberStatus must be read above before this adapter is built, because it is passed in
        // only once here.
        priceAdapter = new VipPriceAdapter(prices, memberStatus);
        priceRecycler.setAdapter(priceAdapter);
        priceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter != null) {
                    List Mlist = adapter.getData();
                    if (!(Mlist == null || Mlist.size() == 0)) {
                        // A tap overrides the preselected item. For example, tapping the third
                        // cell stores that item's id, name and real price, and moves the highlight
                        // to position 2.
                        selectedGoodsId = ((CommodityPricesResponseEntity.DataBean) Mlist.get(position)).getId();
                        String price = ((CommodityPricesResponseEntity.DataBean) Mlist.get(position)).getReal_price();
                        productName = ((CommodityPricesResponseEntity.DataBean) Mlist.get(position)).getName();
                        moneyText.setText(price);
                    }
                }
                priceAdapter.setSelectedPosition(position);
            }
        });

        RecyclerView payWayRecycler = (RecyclerView) findViewById(R.id.recycle_pay_way);
        payWayRecycler.setLayoutManager(new LinearLayoutManager(this));
        payWayAdapter = new PayWayAdapter(payWayNames);
        payWayRecycler.setAdapter(payWayAdapter);
        // The activity itself receives pay-way taps, so the price grid needs its own anonymous
        // listener of the same callback type.
        payWayAdapter.setOnItemClickListener(this);
        findViewById(R.id.tv_vip_agreement).setOnClickListener(this);
        findViewById(R.id.tv_private_agreement).setOnClickListener(this);
        findViewById(R.id.tv_immediate_payment).setOnClickListener(this);
        initVideoPlayer();
        requestVipInfo();

    }

    private void initVideoPlayer() {
        String videoUrl;
        videoPlayer = (NiceVideoPlayer) findViewById(R.id.nice_video_player);
        videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        videoPlayer.setActivity(this);
        controller.setIsDemo(true);
        controller.setImage(R.drawable.demo_video_bg);
        videoPlayer.setVipTyoe(1);
        videoPlayer.setController(controller);
        // Plays a video bundled in res/raw through an android.resource URI, so no network is
        // needed.
        videoUrl = "android.resource://" + getPackageName() + "/" + R.raw.vip_demo_video;
        videoPlayer.setUp(videoUrl, null);
    }

    /**
     * 未开通会员时的标题处理
     */
    public void initCustomTitle() {
        openRenewText.setText(getResources().getString(R.string.live_vip_hint));
        promptText.setText(getResources().getString(R.string.live_vip_hwelfare));
    }

    /**
     * vip状态标题处理
     */
    public void showVipState() {
        openRenewText.setText(getResources().getString(R.string.live_vip_renewal));
        promptText.setText(getResources().getString(R.string.live_vip_money));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_vip;
    }

    private void requestVipInfo() {
        // Marks the reply as a price list before the request leaves.
        requestType = 0;
        Map<String, String> params = new HashMap<>();
        params.put("token", UserConfig.getInstance().getToken());
        ApiClient.getParent("vip/get", params, this, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 点击会员协议
            case R.id.tv_vip_agreement: {
                Bundle bundle = new Bundle();
                bundle.putString("path", "VipAgreement.html");
                CommonUtils.startActivity(this, WebViewActivity.class, bundle, false);
                break;
            }
            // 点击隐私协议
            case R.id.tv_private_agreement: {
                Bundle bundle = new Bundle();
                bundle.putString("path", "personaAgreements.html");
                CommonUtils.startActivity(this, WebViewActivity.class, bundle, false);
                break;
            }
            // 点击立即支付
            case R.id.tv_immediate_payment: {
                // Members get no preselected price, so they must tap one first or they see this
                // toast.
                if (!TextUtils.isEmpty(selectedGoodsId)) {
                    requestType = 1;
                    // payType goes out as text: "1" for Alipay or "2" for WeChat.
                    ApiClient.postJson("goods/order", ApiRequests.buildOrderJson(selectedGoodsId, payType + ""), this, this);
                } else {
                    ToastUtil.getInstance().show("请选择购买会员年限");
                }
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        payWayAdapter.setSelectedPosition(position);
        // Position 0 gives payType 1 (Alipay); any other position gives 2 (WeChat).
        if (position == 0) {
            payType = 1;// 支付宝
        } else {
            payType = 2;// 微信
        }
    }

    @Override
    public void onResponseSuccess(String json) {
        super.onResponseSuccess(json);
        // Only the code 100000 is handled as success; any other code shows the server's message in
        // a toast.
        if (CommonUtils.getCode(json).equals("100000")) {
            if (requestType == 0) {
                CommodityPricesResponseEntity entity = JsonUtils.fromJson2(json, CommodityPricesResponseEntity.class);
                // If entity is null, getData throws inside this try. That and any other exception
                // while filling the list are swallowed, so the grid keeps what it showed before.
                try {
                    List<CommodityPricesResponseEntity.DataBean> beanlist = entity.getData();
                    if (!(beanlist == null || beanlist.size() == 0)) {
                        if (!(prices == null || prices.size() == 0)) {
                            prices.clear();
                        }
                        prices.addAll(beanlist);
                        // Non-members get the first price preselected, so they can pay without
                        // tapping. Members keep an empty selection until they choose.
                        if (this.memberStatus != 1) {
                            String moeney = beanlist.get(0).getReal_price();
                            if (moeney == null) {
                                moeney = "";
                            }
                            moneyText.setText(moeney);
                            selectedGoodsId = beanlist.get(0).getId();
                            productName = beanlist.get(0).getName();
                        }
                        priceAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            } else if (requestType == 1) {
                TrancationResponseEntity entity = JsonUtils.fromJson2(json, TrancationResponseEntity.class);
                if (entity != null) {
                    TrancationResponseEntity.DataBean dataBean = entity.getData();
                    if (dataBean != null) {
                        String paymentOrder = dataBean.getPaymentOrder();
                        // An empty order string ends the flow with no message.
                        if (!TextUtils.isEmpty(paymentOrder)) {
                            switch (payType) {
                                case 1:
                                    // 支付宝支付
                                    startAlipay(paymentOrder);
                                    break;
                                case 2:
                                    // For WeChat the order string is itself JSON and is parsed
                                    // into the fields startWxPay needs; for Alipay it goes to the
                                    // SDK unchanged.
                                    WxpayInfo dotApi = JsonUtils.fromJson2(paymentOrder, WxpayInfo.class);
                                    startWxPay(dotApi);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        } else {
            ToastUtil.getInstance().show(CommonUtils.getMsg(json));
        }

    }

    /**
     * 支付宝付款
     */
    public void startAlipay(final String orderInfo) {

        // payV2 blocks until the user finishes paying, so it runs on a new thread. The result is
        // posted to paymentHandler instead of touching views from that thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(LiveVipActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                paymentHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 微信支付
     */
    public void startWxPay(WxpayInfo wxpayInfo) {
        // Before paying, the static field in WXPayEntryActivity is given the same handler that
        // Alipay results use.
        WXPayEntryActivity.resultHandler = paymentHandler;
        WxPayHelper.WxPayHelperBuilder builder = new WxPayHelper.WxPayHelperBuilder();
        builder.setAppId(wxpayInfo.getAppid())
                .setPartnerId(wxpayInfo.getPartnerid())
                .setPrepayId(wxpayInfo.getPrepayid())//预支付交易会话ID
                .setPackageValue(wxpayInfo.getPackageX())
                .setNonceStr(wxpayInfo.getNoncestr())
                .setTimeStamp(wxpayInfo.getTimestamp() + "")
                .setSign(wxpayInfo.getSign())
                .build()
                .pay(this);
    }

    /**
     * Any code other than 0 shows a failure toast only; on 0 the success dialog names productName,
     * set by the preselected or the tapped price item.
     */
    public static void inflateContent(int code) {
        if (code != 0) {
            ToastUtil.getInstance().show("支付失败");
            return;
        }
        // The dialog is built on currentActivity, not on a passed-in screen.
        AlertDialog dialog = CommonUtils.showDialog(currentActivity, R.layout.dialog_pay_success);
        TextView infoText = (TextView) dialog.findViewById(R.id.tv_dialog_info);
        // If the layout lacks this text view, the dialog stays open with no button handler
        // attached.
        if (infoText == null) {
            return;
        }
        if (code == 0) {
            infoText.setText("您已经成功办理" + productName + "\n快去体验吧！");
        }
        dialog.findViewById(R.id.tv_dialog_pay_success).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (code == 0) {
                    CommonUtils.dismissDialog();
                    // Confirming a success closes the dialog and finishes the purchase screen.
                    currentActivity.finish();
                } else {
                    CommonUtils.dismissDialog();
                }
            }
        });
        // Cancelling only dismisses the dialog and leaves the purchase screen open.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CommonUtils.dismissDialog();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen closes any open dialog and frees the shared video player.
        CommonUtils.dismissDialog();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // The player gets the first chance to handle Back; the activity closes only when
        // onBackPressd returns false.
        if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is static and outlives this activity. Passing null removes every pending
        // callback and message.
        paymentHandler.removeCallbacksAndMessages(null);
    }
}
