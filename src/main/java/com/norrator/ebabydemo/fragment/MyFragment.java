/*
 * Builds the "my" page: the parent's profile, the state of three separately bought memberships,
 * the family sub-account count, the cache size and an app-update entry, plus click routes to many
 * other screens. initViews binds the views and fires five requests at once, and each response
 * fills its own views whenever it arrives. The parent-info request and the app-version request
 * share this fragment as their listener, so loadStep tells onResponseSuccess which of the two
 * replies it is holding; the version reply is requested only after the parent info has arrived. An
 * update runs from the update row, through the storage permission and the unknown-sources install
 * permission, to downloadApk, which starts DownloadService with the stored apkUrl.
 */
package com.norrator.ebabydemo.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.activity.AboutUsActivity;
import com.norrator.ebabydemo.activity.ArticleCollectionActivity;
import com.norrator.ebabydemo.activity.BrowseHistoryActivity;
import com.norrator.ebabydemo.activity.DiePayActivity;
import com.norrator.ebabydemo.activity.EvaluationVipActivity;
import com.norrator.ebabydemo.activity.FeedBackActivity;
import com.norrator.ebabydemo.activity.IntellDieActivity;
import com.norrator.ebabydemo.activity.MessageSettingActivity;
import com.norrator.ebabydemo.activity.MoodVipActivity;
import com.norrator.ebabydemo.activity.MyInfoActivity;
import com.norrator.ebabydemo.activity.MyVipActivity;
import com.norrator.ebabydemo.activity.PersonalHomePageActivity;
import com.norrator.ebabydemo.activity.ReportActivity;
import com.norrator.ebabydemo.activity.SettingActivity;
import com.norrator.ebabydemo.activity.VipDiscountPackageActivity;
import com.norrator.ebabydemo.activity.WeeklyRecipesActivity;
import com.norrator.ebabydemo.base.BaseApplication;
import com.norrator.ebabydemo.base.BaseFragment;
import com.norrator.ebabydemo.callback.IndexListener;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.entity.response.FamilyAccountOrderResponseEntity;
import com.norrator.ebabydemo.entity.response.FamilyAccountResponseEntity;
import com.norrator.ebabydemo.entity.response.UploadAppResponseEntity;
import com.norrator.ebabydemo.entity.response.VipInfoResposneEntity;
import com.norrator.ebabydemo.entity.response.die.vip.AccountVipInfo;
import com.norrator.ebabydemo.entity.response.die.vip.EvaluationVipInfo;
import com.norrator.ebabydemo.entity.response.die.vip.MoodVipInfo;
import com.norrator.ebabydemo.ezvideopalyer.DialogUtils;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.rongyun.RongManager;
import com.norrator.ebabydemo.service.DownloadService;
import com.norrator.ebabydemo.utils.CacheUtils;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.DrawableUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.norrator.ebabydemo.utils.PermissionHelper;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.ToastUtil;
import com.norrator.ebabydemo.utils.UserConfig;
import com.norrator.ebabydemo.wheelview.TimeFormatter;

import okhttp3.Call;

public class MyFragment extends BaseFragment implements RequestErrorListener, IndexListener {

    /**
     * Round avatar: filled from the parent-info response, and again from the extras MyInfoActivity
     * returns under request code 105.
     */
    private static ImageView headerImage;
    private TextView cacheSizeView, dieVipTypeView, moodVipTypeView, parentNameView, versionView, reportVipTypeView,
            vipTypeView, signatureView, vipAccountView, uploadAppView, evaluationVipTypeView;
    private ImageView moodTypeImage, dieTypeImage, evaluationTypeImage;
    private View reportVipView, dieVipView, moodVipView, evaluationVipView, dietitianView;
    /**
     * signature, headPortrait and userId come from the parent-info response and stay null until it
     * arrives; apkUrl is set only when the server reports a newer version code, and downloadApk
     * appends it to the base download URL.
     */
    private String signature, headPortrait, userId, apkUrl;
    /**
     * Member data from the parent-info reply, handed as-is to MyVipActivity; if that screen opens
     * before the reply arrives, the bundle carries null.
     */
    private VipInfoResposneEntity.DataBean vipInfo;
    /**
     * Tells apart the two replies that reach this fragment's own onResponseSuccess: 0 means the
     * next reply is parsed as parent info, 1 means the app-version reply is pending. Any error or
     * unmatched code sets it back to 0.
     */
    private static int loadStep;
    private RelativeLayout myVipLayout;
    private LinearLayout myVipLineLayout;
    /**
     * The three membership objects and familyAccount hold the last parsed replies from their
     * getMemberInfo or getFamilyNum requests; the click handlers pass the membership objects on to
     * the next screen, null if no reply has come yet.
     */
    private MoodVipInfo moodVipInfo;
    private EvaluationVipInfo evaluationVipInfo;
    private FamilyAccountResponseEntity familyAccount;
    private AccountVipInfo accountVipInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.my_fragment;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        View scrollView = rootView.findViewById(R.id.scrollView_item);
        versionView = rootView.findViewById(R.id.tv_version_namew);
        vipTypeView = rootView.findViewById(R.id.tv_vip_type);
        dietitianView = rootView.findViewById(R.id.tv_dietition);
        // The version label starts as the new_version text, and the update click compares against
        // that text, so until the version reply reports a newer build, tapping update only shows a
        // toast.
        versionView.setText(getResources().getString(R.string.new_version));
        myVipLayout = rootView.findViewById(R.id.rl_my_vip);
        myVipLayout.setOnClickListener(this);
        myVipLineLayout = rootView.findViewById(R.id.line_my_vip);
        signatureView = rootView.findViewById(R.id.tv_baby_signatrue);
        parentNameView = rootView.findViewById(R.id.tv_parent_name);
        dieTypeImage = rootView.findViewById(R.id.image_die_type);
        moodTypeImage = rootView.findViewById(R.id.image_mood_type);
        evaluationTypeImage = rootView.findViewById(R.id.image_evaluation_type);
        cacheSizeView = rootView.findViewById(R.id.tv_cache_size);
        headerImage = rootView.findViewById(R.id.img_my_headerimg);
        dieVipView = rootView.findViewById(R.id.rl_my_die_vip);
        moodVipView = rootView.findViewById(R.id.rl_my_mood_vip);
        evaluationVipView = rootView.findViewById(R.id.rl_my_evaluation_vip);
        reportVipView = rootView.findViewById(R.id.rl_my_report_vip);
        reportVipTypeView = rootView.findViewById(R.id.tv_report_vip_type);
        dieVipTypeView = rootView.findViewById(R.id.tv_die_vip_type);
        moodVipTypeView = rootView.findViewById(R.id.tv_mood_vip_type);
        evaluationVipTypeView = rootView.findViewById(R.id.tv_evaluation_vip_type);
        vipAccountView = rootView.findViewById(R.id.tv_vip_account);
        uploadAppView = rootView.findViewById(R.id.tv_upload_app);
        rootView.findViewById(R.id.tv_my_dynamic).setOnClickListener(this);
        rootView.findViewById(R.id.rl_quuipment_management).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_mood_vip).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_report_vip).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_account).setOnClickListener(this);
        View btnExitApp = rootView.findViewById(R.id.btn_exit_app);
        // Gives the exit button a red rounded background with a corner radius of 20.
        setRoundedBackground(btnExitApp, R.color.red4, 20.0F);
        btnExitApp.setOnClickListener(this);
        rootView.findViewById(R.id.tv_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.tv_about_us).setOnClickListener(this);
        rootView.findViewById(R.id.tv_article_collection).setOnClickListener(this);
        rootView.findViewById(R.id.tv_browse_history).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_discount_vip).setOnClickListener(this);
        rootView.findViewById(R.id.tv_app_setting).setOnClickListener(this);
        uploadAppView.setOnClickListener(this);
        dietitianView.setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_info).setOnClickListener(this);
        rootView.findViewById(R.id.rl_clearCache).setOnClickListener(this);
        headerImage.setOnClickListener(this);
        dieVipView.setOnClickListener(this);
        moodVipView.setOnClickListener(this);
        evaluationVipView.setOnClickListener(this);
        // The overall VIP row and its divider show only when the stored video type is 1;
        // onResponseSuccess applies the same rule again once the parent info arrives.
        if (UserConfig.getInstance().getVideoType() != 1) {
            myVipLayout.setVisibility(View.GONE);
            myVipLineLayout.setVisibility(View.GONE);
        }
        // Pads the scroll view by the status bar height so the content starts below the status
        // bar.
        StatusBarUtils.setStatusBarPadding(getActivity(), 0, scrollView);
        // The five requests are not chained; each one updates only its own views when its reply
        // arrives.
        loadParentInfo();
        loadDietitianMemberInfo();
        loadMoodMemberInfo();
        loadEvaluationMemberInfo();
        loadFamilyNum();
    }

    /**
     * Posts the token JSON with this fragment as listener, so the reply is handled in
     * onResponseSuccess while loadStep is 0.
     */
    public void loadParentInfo() {
        //获取家长个人信息
        ApiClient.postJson("user/getParentInfo", ApiRequests.buildTokenJson(), getActivity(), this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Shows the cache size worked out by CacheUtils at the time this runs.
        cacheSizeView.setText(CacheUtils.getTotalCacheSize(getActivity()));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_quuipment_management:
                CommonUtils.startActivity(getActivity(),MessageSettingActivity.class,false);
                break;
            case R.id.tv_feedback:
                CommonUtils.startActivity(getActivity(), FeedBackActivity.class, false);
                break;
            case R.id.tv_about_us:
                CommonUtils.startActivity(getActivity(), AboutUsActivity.class, false);
                break;
            case R.id.rl_clearCache:
                CacheUtils.clearAllCache(getActivity());
                // Reads the size again after clearing, so the label shows whatever is left rather
                // than assuming zero.
                cacheSizeView.setText(CacheUtils.getTotalCacheSize(getActivity()));
                break;
            case R.id.img_my_headerimg:
                // Request code 105 is the one onActivityResult checks to read the edited signature
                // and avatar back.
                CommonUtils.startActivityForResult(getActivity(), MyInfoActivity.class, null, 105);
                break;
            case R.id.btn_exit_app:
                AlertDialog dialog = CommonUtils.showDialog(getActivity(), R.layout.dialog_out_app);
                // Both dialog buttons go to the hosting activity, so that activity must implement
                // View.OnClickListener or this cast throws ClassCastException.
                dialog.findViewById(R.id.tv_dialog_cancle).setOnClickListener((View.OnClickListener) getActivity());
                dialog.findViewById(R.id.tv_dialog_ok).setOnClickListener((View.OnClickListener) getActivity());
                break;
            case R.id.rl_my_info:
                Bundle bundle = new Bundle();
                // userId is filled from the parent-info reply; before that reply it is null in the
                // bundle.
                bundle.putString("userId", userId);
                bundle.putString("fromPage", "my");
                CommonUtils.startActivity(getActivity(), PersonalHomePageActivity.class, bundle, false);
                break;
            case R.id.rl_my_vip:
                Bundle vipBundle = new Bundle();
                vipBundle.putSerializable("vipInfo", vipInfo);
                CommonUtils.startActivity(getActivity(), MyVipActivity.class, vipBundle, false);
                break;
            // Each of these paired ids opens the same screen; the membership screens receive the
            // matching membership object under the key "bean".
            case R.id.rl_my_die_vip:
            case R.id.tv_dietition:
                Bundle DieBundle = new Bundle();
                DieBundle.putSerializable("bean", accountVipInfo);
                CommonUtils.startActivity(getActivity(), IntellDieActivity.class, DieBundle, false);
                break;
            case R.id.rl_my_mood_vip:
            case R.id.tv_mood:
                Bundle moodBundle = new Bundle();
                moodBundle.putSerializable("bean", moodVipInfo);
                CommonUtils.startActivity(getActivity(), MoodVipActivity.class, moodBundle, false);
                break;
            case R.id.rl_my_evaluation_vip:
            case R.id.tv_evaluation:
                Bundle evaluationBundle = new Bundle();
                evaluationBundle.putSerializable("bean", evaluationVipInfo);
                CommonUtils.startActivity(getActivity(), EvaluationVipActivity.class, evaluationBundle, false);
                break;
            case R.id.rl_my_report_vip:
            case R.id.tv_report:
                CommonUtils.startActivity(getActivity(), ReportActivity.class, false);
                break;
            case R.id.tv_my_discount_vip:
                Bundle preferentialBundle=new Bundle();
                // The discount-package screen gets the same dietitian membership object that the
                // dietitian screen receives.
                preferentialBundle.putSerializable("bean",accountVipInfo);
                CommonUtils.startActivity(getActivity(),VipDiscountPackageActivity.class,preferentialBundle,false);
                break;
            case R.id.rl_my_account:
                showFamilyAccountDialog();
                break;
            case R.id.tv_article_collection:
                CommonUtils.startActivity(getActivity(), ArticleCollectionActivity.class, false);
                break;
            case R.id.tv_browse_history:
                CommonUtils.startActivity(getActivity(), BrowseHistoryActivity.class, false);
                break;
            case R.id.tv_upload_app:
                // The label text acts as the update flag: it stays new_version unless the version
                // reply found a higher version code, in which case it becomes please_update.
                if (versionView.getText().equals(getResources().getString(R.string.new_version))) {
                    ToastUtil.getInstance().show(getResources().getString(R.string.new_version));
                } else {
                    // BaseApplication.apkDownloading is global, so a download started earlier
                    // blocks a second one from here.
                    if (BaseApplication.apkDownloading) {
                        ToastUtil.getInstance().show("正在更新中...");
                    } else {
                        // The storage permission request is the first step of the update path; the
                        // fragment is passed to PermissionHelper, and onIndexChanged is where the
                        // download path picks up.
                        PermissionHelper.getInstance(getActivity(), MyFragment.this).requestStoragePermissions();
                    }
                }
                break;
            case R.id.tv_app_setting: //应用设置
                CommonUtils.startActivity(getActivity(), SettingActivity.class, false);
                break;
            case R.id.tv_my_dynamic:
                CommonUtils.startActivity(getActivity(), WeeklyRecipesActivity.class, false);
                break;
        }
    }

    //显示购买子账号弹窗
    public void showFamilyAccountDialog() {
        // Builds the sub-account purchase dialog, with a quantity stepper starting at 1 and a
        // price starting at 20; a tap outside does not close it.
        final AlertDialog dialog = DialogUtils.showDialog(getActivity(), R.layout.dialog_buy_family_account);
        dialog.setCanceledOnTouchOutside(false);
        ImageView closeView = dialog.findViewById(R.id.imageView_close);
        final TextView lowerView = dialog.findViewById(R.id.textView_lower);
        TextView plusView = dialog.findViewById(R.id.textView_plus);
        final TextView numView = dialog.findViewById(R.id.textView_num);
        // One-element arrays let the anonymous listeners below change the shared count and price,
        // since captured locals must be effectively final.
        final int[] count = {1};
        final double[] price = {20};
        numView.setText(count[0] + "");
        RelativeLayout buyLayout = dialog.findViewById(R.id.rl_buy);
        final TextView priceView = dialog.findViewById(R.id.textView_price);
        priceView.setText("¥" + price[0]);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialog();
            }
        });
        lowerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never drops below 1; at 1 the minus button switches to the default
                // background, above 1 it uses the light one.
                if (count[0] > 1) {
                    count[0]--;
                }
                if (count[0] == 1) {
                    lowerView.setBackgroundResource(R.drawable.shape_corners_5_default);
                } else {
                    lowerView.setBackgroundResource(R.drawable.shape_corners_5_light);
                }
                numView.setText(count[0] + "");
                // The price is recomputed from the count each time, so going from 3 to 2 gives
                // calcPrice(2) = 20 + 15 = 35.
                price[0] = calcPrice(count[0]);
                priceView.setText("¥" + price[0]);
            }
        });
        plusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit is applied; each tap adds one and re-enables the look of the
                // minus button.
                count[0]++;
                lowerView.setBackgroundResource(R.drawable.shape_corners_5_light);
                numView.setText(count[0] + "");
                price[0] = calcPrice(count[0]);
                priceView.setText("¥" + price[0]);
            }
        });
        buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order sends the quantity and the price computed here in the dialog.
                placeFamilyOrder(count[0], price[0]);
            }
        });
    }

    //购买子账号下单
    private void placeFamilyOrder(int num, double amount) {
        // Posts the quantity and amount and closes the dialog in every callback. Only a reply with
        // code "100000" and a non-null payment order opens DiePayActivity, with that order object
        // under "goods_id"; any other reply just leaves the dialog closed.
        ApiClient.postJsonV3("purchase/FamilyOrder", ApiRequests.buildOrderAmountJson(num, amount), getActivity(),
                new RequestErrorListener() {
                    @Override
                    public void onResponseSuccess(String pResult) {
                        DialogUtils.dismissDialog();
                        if (CommonUtils.getCode(pResult).equals("100000")) {
                            FamilyAccountOrderResponseEntity orderResponseEntity = JsonUtils.fromJson2
                                    (pResult, FamilyAccountOrderResponseEntity.class);
                            if (orderResponseEntity != null && orderResponseEntity.getData() != null && orderResponseEntity.getData().getPaymentOrder
                                    () != null) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("goods_id", orderResponseEntity.getData().getPaymentOrder());
                                CommonUtils.startActivity(getActivity(), DiePayActivity.class, bundle, false);
                            }
                        }
                    }

                    @Override
                    public void onRequestError(Call pCall, Exception pE, int pI) {
                        DialogUtils.dismissDialog();
                    }

                    @Override
                    public void onRequestFinished() {
                        DialogUtils.dismissDialog();
                    }
                });
    }

    /**
     * Charges 20 for the first account and 15 for each extra one: 1 gives 20, and 4 gives 20 + 15
     * × 3 = 65.
     */
    private double calcPrice(double price) {
        if (price == 1)
            return 20;
        else return 20 + 15 * (price - 1);
    }

    //饮食方式1会员
    private void loadDietitianMemberInfo() {
        // is_member 1 with a non-empty end_time shows "<end_time> 到期" and the dietitian badge; 2
        // and 3 show their own texts and hide the badge. A 1 with an empty end_time, or any other
        // value, leaves the views unchanged. Errors are ignored, so the layout defaults stay in
        // place.
        ApiClient.getParentV2("dietitian/getMemberInfo", ApiRequests.tokenParams(), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String pResult) {
                if (CommonUtils.getCode(pResult).equals("100000")) {
                    accountVipInfo = JsonUtils.fromJson2(pResult, AccountVipInfo.class);
                    if (accountVipInfo != null && accountVipInfo.getData() != null) {
                        if (accountVipInfo.getData().getIs_member() == 1) { //是vip
                            if (accountVipInfo.getData().getEnd_time() != null && !"".equals(accountVipInfo.getData().getEnd_time())) {
                                dieVipTypeView.setText(accountVipInfo.getData().getEnd_time() + " 到期");
                                dieTypeImage.setVisibility(View.VISIBLE);
                                dieTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.my_vip_intell));
                            }
                        } else if (accountVipInfo.getData().getIs_member() == 2) { //未开通
                            dieVipTypeView.setText("马上去开通");
                            dieTypeImage.setVisibility(View.GONE);
                        } else if (accountVipInfo.getData().getIs_member() == 3) { //过期
                            dieVipTypeView.setText("会员已过期");
                            dieTypeImage.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onRequestError(Call pCall, Exception pE, int pI) {
            }

            @Override
            public void onRequestFinished() {
            }

        });
    }

    //感知兴趣饮控会员
    private void loadMoodMemberInfo() {
        // Unlike the dietitian request, any is_member value other than 1 or 3 falls into the "not
        // opened" text, so an unknown value still updates the row.
        ApiClient.getParentV3("taste/getMemberInfo", ApiRequests.tokenParams(), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String pResult) {
                Logger.logDetail("getMoodInfo=" + pResult);

                // accountVipInfo, moodVipInfo and evaluationVipInfo are replaced only on a
                // "100000" reply; otherwise the last parsed object stays and is still what the
                // click handlers pass on.
                if (CommonUtils.getCode(pResult).equals("100000")) {
                    moodVipInfo = JsonUtils.fromJson2(pResult, MoodVipInfo.class);
                    if (moodVipInfo != null && moodVipInfo.getData() != null) {
                        if (moodVipInfo.getData().getIs_member() == 1) { //是vip
                            if (moodVipInfo.getData().getEnd_time() != null && !"".equals(moodVipInfo.getData().getEnd_time())) {
                                moodVipTypeView.setText(moodVipInfo.getData().getEnd_time() + " 到期");
                                moodTypeImage.setVisibility(View.VISIBLE);
                                moodTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.my_vip_interest_perception));
                            }
                        } else if (moodVipInfo.getData().getIs_member() == 3) { //过期
                            moodVipTypeView.setText("会员已过期");
                            moodTypeImage.setVisibility(View.GONE);
                        } else {
                            moodVipTypeView.setText("马上去开通"); //未开通
                            moodTypeImage.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onRequestError(Call pCall, Exception pE, int pI) {
            }

            @Override
            public void onRequestFinished() {
            }

        });
    }

    //数据报告会员
    private void loadEvaluationMemberInfo() {
        // Same 1 / 3 / other mapping as the mood request, shown in the evaluation row with the
        // data badge.
        ApiClient.getParentV3("evaluation/getMemberInfo", ApiRequests.tokenParams(), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String pResult) {
                Logger.logDetail("getMoodInfo=" + pResult);

                if (CommonUtils.getCode(pResult).equals("100000")) {
                    evaluationVipInfo = JsonUtils.fromJson2(pResult, EvaluationVipInfo.class);
                    if (evaluationVipInfo != null && evaluationVipInfo.getData() != null) {
                        if (evaluationVipInfo.getData().getIs_member() == 1) { //是vip
                            if (evaluationVipInfo.getData().getEnd_time() != null && !"".equals(evaluationVipInfo.getData().getEnd_time())) {
                                evaluationVipTypeView.setText(evaluationVipInfo.getData().getEnd_time() + " 到期");
                                evaluationTypeImage.setVisibility(View.VISIBLE);
                                evaluationTypeImage.setImageDrawable(getResources().getDrawable(R.drawable.my_vip_data));
                            }
                        } else if (evaluationVipInfo.getData().getIs_member() == 3) { //过期
                            evaluationVipTypeView.setText("会员已过期");
                            evaluationTypeImage.setVisibility(View.GONE);
                        } else {
                            evaluationVipTypeView.setText("马上去开通"); //未开通
                            evaluationTypeImage.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onRequestError(Call pCall, Exception pE, int pI) {
            }

            @Override
            public void onRequestFinished() {
            }

        });
    }

    //子账号数量
    private void loadFamilyNum() {
        // Shows the purchased sub-account count; on error or an unmatched code the label keeps its
        // previous text.
        ApiClient.getParentV3("purchase/getFamilyNum", ApiRequests.tokenParams(), getActivity(), new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String pResult) {
                Logger.logDetail("getMoodInfo=" + pResult);

                if (CommonUtils.getCode(pResult).equals("100000")) {
                    familyAccount = JsonUtils.fromJson2(pResult, FamilyAccountResponseEntity.class);
                    if (familyAccount != null && familyAccount.getData() != null) {
                        vipAccountView.setText(familyAccount.getData().getNum() + "");
                    }
                }
            }

            @Override
            public void onRequestError(Call pCall, Exception pE, int pI) {
            }

            @Override
            public void onRequestFinished() {
            }

        });
    }

    @Override
    public void onResponseSuccess(String pResult) {
        // A non-"100000" reply sends the next reply back to the parent-info branch, so a failed
        // version check does not leave a stale step behind.
        if (!CommonUtils.getCode(pResult).equals("100000")) {
            loadStep = 0;
        }
        if (CommonUtils.getCode(pResult).equals("100000")) {
            // Step 1 means this is the app-version reply: the server's version_code is compared
            // with the installed version code, and only a strictly higher one switches the label
            // to please_update and stores apkUrl.
            if (loadStep == 1) {
                loadStep = 0;
                int appVersionCode = CommonUtils.getVersionCode(getActivity());
                UploadAppResponseEntity response = JsonUtils.fromJson2(pResult, UploadAppResponseEntity.class);
                UploadAppResponseEntity.DataBean data = response.getData();
                if (data != null) {
                    Logger.logError(data.getApk_url());
                }
                if (data != null) {
                    // version_code arrives as a string; a non-numeric value makes Integer.valueOf
                    // throw NumberFormatException.
                    if (Integer.valueOf(data.getVersion_code()) > appVersionCode) {
                        versionView.setText(getResources().getString(R.string.please_update));
                        versionView.setTextColor(getResources().getColor(R.color.textColor17));
                        apkUrl = data.getApk_url();
                    } else {
                        versionView.setText(getResources().getString(R.string.new_version));
                    }
                }
            } else {
                // Step 0 is the parent-info reply; its data feeds the header, the signature,
                // userId and the VIP row.
                vipInfo = JsonUtils.fromJson2(pResult, VipInfoResposneEntity.class).getData();
                if (vipInfo != null) {
                    int isVip = vipInfo.getIsMember();
                    String parentName = vipInfo.getParent_name();
                    headPortrait = vipInfo.getHead_portrait();
                    signature = vipInfo.getAutograph();
                    userId = vipInfo.getId();
                    String vipExpireTime = "";
                    String time = vipInfo.getEnd_time();
                    if (!TextUtils.isEmpty(time)) {
                        // end_time is parsed as an integer and formatted by TimeFormatter in mode
                        // 2; an empty value leaves the expiry text empty.
                        vipExpireTime = TimeFormatter.formatTime(Integer.valueOf(time), 2);
                    }

                    signatureView.setText(signature == null ? "" : signature + "");
                    ImageLoader.loadCircleImage(headerImage, headPortrait, R.drawable.default_header);
                    // Clearing the modify-header flag means refreshData skips reloading the parent
                    // info until something sets the flag again.
                    UserConfig.getInstance().setModifyHeader(false);
                    parentNameView.setText(parentName == null ? "" : parentName + "");
                    // Pushes the current name and avatar into RongManager's user cache so that
                    // module shows the same profile.
                    RongManager.getInstance().refreshUserCache(userId, parentName, headPortrait);
                    if (UserConfig.getInstance().getVideoType() == 1) {
                        // A member (isMember 1) gets the golden badge beside the name and the
                        // formatted expiry; anyone else gets the "not opened" text.
                        if (isVip == 1) {
                            DrawableUtils.setTextDrawable(getActivity(), parentNameView, R.drawable.my_vip_golden, 2);
                            vipTypeView.setText(vipExpireTime == null ? "" : vipExpireTime + "" + "到期");
                        } else {
                            vipTypeView.setText(getResources().getString(R.string.no_open_vip_1));
                        }
                    } else {
                        myVipLayout.setVisibility(View.GONE);
                        myVipLineLayout.setVisibility(View.GONE);
                    }
                }
                // The version check is chained here: setting step 1 before posting makes this
                // listener parse the next reply as the version reply.
                loadStep = 1;
                ApiClient.postJsonV2("appVersion", ApiRequests.buildPortJson(), getActivity(), this);
            }
        }
    }

    @Override
    public void onRequestError(Call pCall, Exception pE, int pI) {
        // Any failed request on this listener returns to step 0, so a later loadParentInfo is
        // parsed correctly.
        loadStep = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with data come back from MyInfoActivity (code 105); a result with no data under
        // code 112 is the return from the unknown-sources settings screen.
        if (data != null) {
            if (requestCode == 105) {//返回修改个人资料
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Only non-empty values change the views, but both fields are overwritten even
                    // when the extras lack them.
                    signature = bundle.getString("signature");
                    headPortrait = bundle.getString("babyHeadImg");
                    if (!TextUtils.isEmpty(signature)) {
                        signatureView.setText(signature);
                    }
                    // An avatar path containing the app's package name goes through the raw
                    // loader; any other value uses the normal circle loader.
                    if (!TextUtils.isEmpty(headPortrait) && headPortrait.contains("com.norrator.ebabydemo")) {
                        ImageLoader.loadCircleImageRaw(headerImage, headPortrait, R.drawable.default_header);
                    } else {
                        ImageLoader.loadCircleImage(headerImage, headPortrait, R.drawable.default_header);
                    }
                }
            }
        } else {
            if (requestCode == 112) {
                // Returns from the install-permission settings screen start the download, whether
                // or not the permission was granted there.
                downloadApk();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Matches the update row to the global download flag each time the page resumes: it is
        // disabled with an in-progress label during a download and enabled otherwise.
        if (BaseApplication.apkDownloading) {
            uploadAppView.setClickable(false);
            uploadAppView.setText("更新中...");
            BaseApplication.apkDownloading = true;
        } else {
            uploadAppView.setClickable(true);
            uploadAppView.setText("版本更新");
            BaseApplication.apkDownloading = false;
        }
    }

    @Override
    public void onIndexChanged(int index) {
        // The index value is not used. On API 26 and above, packages can be installed only with
        // the unknown-sources permission, so without it the user is sent to that settings page
        // under code 112 and the download waits for the return.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //判断是否有安装未知源应用的权限
            boolean haveInstallPermission = getActivity().getPackageManager().canRequestPackageInstalls();
            if (haveInstallPermission) {
                downloadApk();
            } else {
                //引导用户到设置中去进行设置
                Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, 112);
            }
        } else {
            downloadApk();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so PermissionHelper can finish the storage request that the update
        // click started.
        PermissionHelper.getInstance(getActivity(), MyFragment.this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //下载最新的apk
    public void downloadApk() {
        Intent intent = new Intent(getActivity(), DownloadService.class);
        // The full URL is the fixed base plus apkUrl, which is set only when the version reply
        // found a newer build.
        intent.putExtra("apkUrl", "https://api.app.example/" + apkUrl);
        getActivity().startService(intent);
    }

    //刷新页面
    public void refreshData() {
        // Parent info and the dietitian membership reload only while the modify-header flag is
        // set; the mood, evaluation and sub-account requests reload on every refresh.
        if (UserConfig.getInstance().isModifyHeader()) {
            loadParentInfo();
            loadDietitianMemberInfo();
        }
        loadMoodMemberInfo();
        loadEvaluationMemberInfo();
        loadFamilyNum();
    }
}
