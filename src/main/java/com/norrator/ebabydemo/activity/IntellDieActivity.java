/*
 * Shows the smart-dietitian membership screen, which has a panel for the current term and a
 * horizontal list of plans to buy. On creation it requests the plan list and the member info. The
 * member-info reply decides which panel shows and fills in the avatar, name, term dates and button
 * texts. Tapping a plan card records its position and highlights it, and the open button then
 * starts DiePayActivity with that plan's id. memberState records whether the plan panel was opened
 * from the term panel, so back can return there instead of leaving.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter2.IntellDieVipGoodsAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.entity.response.die.vip.AccountVipInfo;
import com.norrator.ebabydemo.entity.response.die.vip.IntellDieVipGoods;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.tools.SpaceItemDecoration;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Membership screen. Is_member 1 and 3 show the current-term panel (llInData) and 2 shows the
 * purchase panel (llPay). memberState 0 means the purchase panel was opened from a button, which
 * changes how back behaves; "open now" pays once the purchase panel shows.
 */
public class IntellDieActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {


    private RecyclerView recyclerCard;
    private IntellDieVipGoodsAdapter adapter;
    /**
     * This list is shared with the adapter. loadGoods appends the server's plans to it, and
     * inflateContent reads the chosen plan's id from it by the same index that onItemClick stores.
     */
    private List<IntellDieVipGoods.DataBean> goods = new ArrayList<>();
    private LinearLayout llPay;
    private LinearLayout llInData;
    private TextView tvVipState;
    /**
     * 立即续费
     */
    private TextView tvOpenNow;
    private ImageView ivHeader;
    private TextView tvName;
    private TextView tvData;
    private TextView tvOpen;
    private ImageView ivTypeData;

    // 当前选中的会员类型
    private int selectedIndex = -1;
    // 当前的会员状态
    private int memberState = 2;

    /**
     * initCustomTitle stores this and updateVisibility reads it. It stays null until a
     * getMemberInfo reply with the success code is parsed.
     */
    private AccountVipInfo vipInfo;
    private TextView tvTemp;
    private TextView tvTemp2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_intell_die;
    }

    @Override
    protected boolean shouldRegisterNetReceiver() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvTemp2 = (TextView) findViewById(R.id.tv_temp2);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvOpen = (TextView) findViewById(R.id.tv_open);
        tvData = (TextView) findViewById(R.id.tv_data);
        tvTemp = (TextView) findViewById(R.id.tv_temp);
        ivTypeData = (ImageView) findViewById(R.id.iv_type_data);
        llPay = (LinearLayout) findViewById(R.id.ll_pay);
        llInData = (LinearLayout) findViewById(R.id.ll_in_data);
        recyclerCard = (RecyclerView) findViewById(R.id.recycler_card);
        tvVipState = (TextView) findViewById(R.id.tv_vip_state);
        tvOpenNow = (TextView) findViewById(R.id.tv_open_now);
        ivHeader = (ImageView) findViewById(R.id.iv_header);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerCard.setLayoutManager(llm);
        recyclerCard.addItemDecoration(new SpaceItemDecoration(20));

        /*
         * 事先设置成一个状态，网络好了再进行设置
         * */
        llInData.setVisibility(View.GONE);
        // Until a reply arrives, the plan panel shows and the term panel is hidden. The error
        // callbacks are empty, so a failed request leaves this default in place.
        llPay.setVisibility(View.VISIBLE);
        initCustomTitle();
        updateVisibility();

        // Each method sends its own request. The plan list and the panels change only inside their
        // success callbacks.
        loadGoods();
        loadVipInfo();
        // The adapter wraps the same goods list object that loadGoods appends to, so new plans
        // appear after notifyDataSetChanged without passing a new list.
        adapter = new IntellDieVipGoodsAdapter(goods);
        recyclerCard.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        tvOpenNow.setOnClickListener(this);
        tvVipState.setOnClickListener(this);

        StatusBarUtils.setTranslucentForView(this, 0, tvTemp2);
    }

    /*
    获取用户信息
     */
    private void initCustomTitle() {
        // Keeps the parsed reply in vipInfo only when the code is "100000", and changes no views
        // itself. loadVipInfo calls the same endpoint and does the view binding.
        ApiClient.getParentV2("dietitian/getMemberInfo", ApiRequests.tokenParams(), this, new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                if (CommonUtils.getCode(response).equals("100000")) {
                    vipInfo = JsonUtils.fromJson2(response, AccountVipInfo.class);
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {

            }

            @Override
            public void onRequestFinished() {

            }
        });
    }

    private void updateVisibility() {
        // With no member info yet, both panels keep their current visibility.
        if(vipInfo == null || vipInfo.getData() == null){
            return;
        }
        // Is_member values other than 1, 2 and 3 leave both panels unchanged.
        switch (vipInfo.getData().getIs_member()) {
            case 1:
                llInData.setVisibility(View.VISIBLE);
                llPay.setVisibility(View.GONE);
                break;
            case 2:
                llInData.setVisibility(View.GONE);
                llPay.setVisibility(View.VISIBLE);
                break;
            case 3:
                llInData.setVisibility(View.VISIBLE);
                llPay.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_vip_state:
                /*
                 * 进行续费或者开通选择页面
                 * */
                llInData.setVisibility(View.GONE);
                llPay.setVisibility(View.VISIBLE);
                // Marks the plan panel as opened from the term panel, so the next back press
                // returns to the term panel instead of closing.
                memberState = 0;
                break;
            case R.id.tv_open_now:
                // Passes the current selection, which is -1 while no card has been tapped.
                inflateContent(selectedIndex);
                break;
        }
    }


    private void loadGoods() {
        ApiClient.getParentV2("dietitian/getDietitianGoods", ApiRequests.tokenParams(), this, new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                if (CommonUtils.getCode(response).equals("100000")) {
                    IntellDieVipGoods intellDieVipGoods = JsonUtils.fromJson2(response, IntellDieVipGoods.class);
                    // A success reply with no data list shows a toast and leaves the plan list
                    // unchanged.
                    if (intellDieVipGoods == null || intellDieVipGoods.getData() == null) {
                        Toast.makeText(IntellDieActivity.this, "没有会员活动", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Plans are appended rather than replaced, so each successful reply adds to
                    // whatever the list already holds.
                    goods.addAll(intellDieVipGoods.getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {

            }

            @Override
            public void onRequestFinished() {

            }
        });
    }

    private void loadVipInfo() {
        ApiClient.getParentV2("dietitian/getMemberInfo", ApiRequests.tokenParams(), this, new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                if (CommonUtils.getCode(response).equals("100000")) {
                    AccountVipInfo accountVipInfo = JsonUtils.fromJson2(response, AccountVipInfo.class);
                    // The panel rule here matches updateVisibility. bindVipInfo then runs for
                    // every Is_member value, not only 1 to 3.
                    if (accountVipInfo != null && accountVipInfo.getData() != null) {
                        if (accountVipInfo.getData().getIs_member() == 1) {
                            llInData.setVisibility(View.VISIBLE);
                            llPay.setVisibility(View.GONE);
                        } else if (accountVipInfo.getData().getIs_member() == 2) {
                            llInData.setVisibility(View.GONE);
                            llPay.setVisibility(View.VISIBLE);
                        } else if (accountVipInfo.getData().getIs_member() == 3) {
                            llInData.setVisibility(View.VISIBLE);
                            llPay.setVisibility(View.GONE);
                        }
                        bindVipInfo(accountVipInfo.getData());
                    }
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {

            }

            @Override
            public void onRequestFinished() {

            }
        });
    }

    /**
     * 绑定会员的开通信息
     */
    private void bindVipInfo(AccountVipInfo.DataBean data) {
        // The avatar is drawn as a circle, with default_header as the fallback. The term line
        // joins the start and end times with " 至 ".
        ImageLoader.loadCircleImage(ivHeader, data.getHead_portrait(), R.drawable.default_header);
        tvName.setText(data.getParent_name());
        tvData.setText(data.getStart_time() + " 至 " + data.getEnd_time());
        // States 1 and 3 set the same opened and renew texts and differ only in the badge:
        // vip_intell_hat for 1 and out_data for 3. State 2 sets the not-opened and open texts with
        // vip_intell_hat. Any other value leaves the texts from the layout.
        switch (data.getIs_member()) {
            case 1:
                tvOpen.setText("您已开通智慧营养师");
                tvVipState.setText("立即续费");
                tvOpenNow.setText("立即续费");
                ivTypeData.setBackground(getResources().getDrawable(R.drawable.vip_intell_hat));
                break;
            case 2:
                tvOpen.setText("您还未开通智慧营养师");
                tvVipState.setText("立即开通");
                tvOpenNow.setText("立即开通");
                ivTypeData.setBackground(getResources().getDrawable(R.drawable.vip_intell_hat));
                break;
            case 3:
                tvOpen.setText("您已开通智慧营养师");
                tvVipState.setText("立即续费");
                tvOpenNow.setText("立即续费");
                ivTypeData.setBackground(getResources().getDrawable(R.drawable.out_data));
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // 先将所有的RecyclerVew Item重置颜色，再决定当前选中的颜色
        int childCount = recyclerCard.getChildCount();
        selectedIndex = position;
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerCard.getChildAt(i);
            if (recyclerCard.getChildAdapterPosition(childAt) == position) {
                childAt.setBackground(getResources().getDrawable(R.drawable.bg_intell_vip));
            } else {
                childAt.setBackground(getResources().getDrawable(R.drawable.bg_intell_white_vip));
            }
        }
    }

    /**
     * 根据选中的范围，进行会员的开通
     */
    private void inflateContent(int selectedIndex) {
        // The first tap from the term panel only switches to the plan list and asks for a choice.
        // Payment starts once the plan list is showing.
        if (llPay.getVisibility() != View.VISIBLE) {
            llInData.setVisibility(View.GONE);
            llPay.setVisibility(View.VISIBLE);
            // Like the state-button path, this sets memberState to 0 so onBackPressed can return
            // to the term panel.
            memberState = 0;
            Toast.makeText(this, "请选择一种会员类型", Toast.LENGTH_SHORT).show();
            return;
        }
        // A non-negative index picks a plan from goods and starts DiePayActivity with that plan's
        // id under "goods_id". An index of -1 means no card was tapped, so only the toast shows.
        if (selectedIndex >= 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("goods_id", goods.get(selectedIndex).getId());
            CommonUtils.startActivity(this, DiePayActivity.class, bundle, false);
            return;
        } else {
            Toast.makeText(this, "请选择一种会员类型", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // 当前的是从支付页面中返回的，则会员显示恢复成已开通页面
        if (memberState == 0) {
            // Resetting memberState to 1 means the next back press leaves the screen, because only
            // 0 is intercepted.
            memberState = 1;
            llInData.setVisibility(View.VISIBLE);
            llPay.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
