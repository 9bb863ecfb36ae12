/*
 * Runs a membership screen with two panels: an info panel with the parent's name, dates and state,
 * and a pay panel with a horizontal list of goods. Several requests run from initViews. One stores
 * the member info, one loads the goods into goodsList, and one decides which panel to show and
 * binds the info fields. Tapping a goods card records its position. The open button then either
 * switches to the pay panel or launches payment for the chosen goods. memberState and
 * onBackPressed let back return from the pay panel to the info panel once.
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
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.adapter2.EvaluationVipAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.entity.response.die.vip.EvaluationVipGoods;
import com.norrator.ebabydemo.entity.response.die.vip.EvaluationVipInfo;
import com.norrator.ebabydemo.tools.SpaceItemDecoration;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Membership page that switches between an info panel and a goods/pay panel; memberState 0 means
 * the pay panel was opened from a button.
 */
public class EvaluationVipActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private TextView temp2Text;
    private TextView nameText;
    private TextView openText;
    private TextView dataText;
    private TextView tempText;
    private TextView vipStateText;
    private TextView openNowText;
    private ImageView headerImage;
    private LinearLayout payLayout;
    private LinearLayout inDataLayout;
    private RecyclerView cardList;
    private EvaluationVipAdapter goodsAdapter;
    private ImageView typeDataImage;

    private EvaluationVipInfo memberInfo;
    private List<EvaluationVipGoods.DataBean> goodsList = new ArrayList<>();
    /**
     * -1 means no goods card has been chosen yet; inflateContent refuses to start payment until a
     * card click sets it.
     */
    private int selectedIndex = -1;
    /**
     * 0 once the pay panel was opened from a button: back then returns to the info panel.
     */
    private int memberState = 2;

    @Override
    protected void initViews() {
        super.initViews();
        temp2Text = findViewById(R.id.tv_temp2);
        nameText = findViewById(R.id.tv_name);
        openText = findViewById(R.id.tv_open);
        dataText = findViewById(R.id.tv_data);
        tempText = findViewById(R.id.tv_temp);
        typeDataImage = findViewById(R.id.iv_type_data);
        payLayout = findViewById(R.id.ll_pay);
        inDataLayout = findViewById(R.id.ll_in_data);
        cardList = findViewById(R.id.recycler_card);
        vipStateText = findViewById(R.id.tv_vip_state);
        openNowText = findViewById(R.id.tv_open_now);
        headerImage = findViewById(R.id.iv_header);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        cardList.setLayoutManager(layoutManager);
        cardList.addItemDecoration(new SpaceItemDecoration(20));
        // The pay panel is the default until the member-status reply says otherwise.
        inDataLayout.setVisibility(View.GONE);
        payLayout.setVisibility(View.VISIBLE);
        initCustomTitle();
        // Called right after initCustomTitle starts its request. If memberInfo is not set yet it
        // returns without changing the panels, and loadMemberStatus applies the panels when its
        // reply arrives.
        updateLayoutByMemberType();
        loadGoods();
        loadMemberStatus();
        // goodsList is handed to the adapter, and loadGoods appends to the same list before
        // notifying it.
        goodsAdapter = new EvaluationVipAdapter(goodsList);
        cardList.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener(this);
        openNowText.setOnClickListener(this);
        vipStateText.setOnClickListener(this);
        StatusBarUtils.setStatusBarPadding(this, 0, temp2Text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluation_vip;
    }

    @Override
    protected boolean shouldRegisterNetReceiver() {
        return true;
    }

    private void initCustomTitle() {
        // Only stores the parsed reply in memberInfo; it doesn't touch any view. Errors and the
        // no-request case are ignored.
        ApiClient.getParentV3("evaluation/getMemberInfo", ApiRequests.tokenParams(), this, new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                if (CommonUtils.getCode(response).equals("100000")) {
                    memberInfo = JsonUtils.fromJson2(response, EvaluationVipInfo.class);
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

    private void updateLayoutByMemberType() {
        if (null == memberInfo || null == memberInfo.getData())
            return;
        // States 1 and 3 show the info panel and state 2 shows the pay panel; any other value
        // leaves the panels as they are.
        switch (memberInfo.getData().getIs_member()) {
            case 1:
                inDataLayout.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.GONE);
                break;
            case 2://非会员
                inDataLayout.setVisibility(View.GONE);
                payLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                inDataLayout.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_vip_state:
                inDataLayout.setVisibility(View.GONE);
                payLayout.setVisibility(View.VISIBLE);
                // Marks that the pay panel was opened from the info panel, so back goes to the
                // info panel instead of closing.
                memberState = 0;
                break;
            case R.id.tv_open_now:
                // Passes the last clicked card position, or -1 if none was clicked.
                inflateContent(selectedIndex);
                break;
        }
    }

    private void loadGoods() {
        ApiClient.getParentV3("evaluation/getEvaluationGoods1", ApiRequests.platformTokenParams(), this, new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                if (CommonUtils.getCode(response).equals("100000")) {
                    EvaluationVipGoods goods = JsonUtils.fromJson2(response, EvaluationVipGoods.class);
                    if (null == goods || null == goods.getData()) {
                        Toast.makeText(EvaluationVipActivity.this, "没有会员活动", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Appends to the existing list; each call adds the reply's goods after any
                    // already present.
                    goodsList.addAll(goods.getData());
                    goodsAdapter.notifyDataSetChanged();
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


    private void loadMemberStatus() {
        ApiClient.getParentV3("evaluation/getMemberInfo", ApiRequests.tokenParams(), this, new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                if (CommonUtils.getCode(response).equals("100000")) {
                    // Parsed into a local variable; the memberInfo field is set only by
                    // initCustomTitle.
                    EvaluationVipInfo memberInfo = JsonUtils.fromJson2(response, EvaluationVipInfo.class);
                    if (null == memberInfo || null == memberInfo.getData())
                        return;
                    if (memberInfo.getData().getIs_member() == 1) {
                        inDataLayout.setVisibility(View.VISIBLE);
                        payLayout.setVisibility(View.GONE);
                    } else if (memberInfo.getData().getIs_member() == 2) {
                        inDataLayout.setVisibility(View.GONE);
                        payLayout.setVisibility(View.VISIBLE);
                    } else if (memberInfo.getData().getIs_member() == 3) {
                        inDataLayout.setVisibility(View.VISIBLE);
                        payLayout.setVisibility(View.GONE);
                    }
                    // Runs for any member state, including values that matched no panel branch
                    // above.
                    bindMemberInfo(memberInfo.getData());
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

    private void bindMemberInfo(EvaluationVipInfo.DataBean data) {
        ImageLoader.loadCircleImage(headerImage, data.getHead_portrait(), R.drawable.default_header);
        nameText.setText(data.getParent_name());
        // The dates are joined as start, separator and end, in the form the server sends them.
        dataText.setText(data.getStart_time() + " 至 " + data.getEnd_time());
        switch (data.getIs_member()) {
            case 1:
                openText.setText("您已开通数据评测会员");
                vipStateText.setText("立即续费");
                openNowText.setText("立即续费");
                // States 1 and 3 set the same texts; they differ only in this badge drawable.
                typeDataImage.setBackground(getResources().getDrawable(R.drawable.vip_intell_hat));
                break;
            case 2:
                openText.setText("您还未开通数据评测会员");
                vipStateText.setText("立即开通");
                openNowText.setText("立即开通");
                typeDataImage.setBackground(getResources().getDrawable(R.drawable.vip_intell_hat));
                break;
            case 3:
                openText.setText("您已开通数据评测会员");
                vipStateText.setText("立即续费");
                openNowText.setText("立即续费");
                typeDataImage.setBackground(getResources().getDrawable(R.drawable.out_data));
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only attached child views are restyled; each is matched by its adapter position.
        int childCount = cardList.getChildCount();
        // Stored before restyling so that inflateContent can later look up goodsList at this
        // position.
        this.selectedIndex = position;
        for (int i = 0; i < childCount; i++) {
            View childAt = cardList.getChildAt(i);
            if (cardList.getChildAdapterPosition(childAt) == position) {
                childAt.setBackground(getResources().getDrawable(R.drawable.bg_intell_vip));
            } else {
                childAt.setBackground(getResources().getDrawable(R.drawable.bg_intell_white_vip));
            }
        }
    }

    private void inflateContent(int index) {
        // On the first press from the info panel this only switches panels and asks for a choice;
        // a second press while the pay panel is showing goes on to the checks below.
        if (payLayout.getVisibility() != View.VISIBLE) { //从介绍页切到购买页
            inDataLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.VISIBLE);
            memberState = 0;
            Toast.makeText(this, "请选择一种会员类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (index >= 0) {
            Bundle bundle = new Bundle();
            // Only the chosen goods id is passed to the payment screen, under the key "goods_id".
            bundle.putSerializable("goods_id", goodsList.get(index).getId());
            CommonUtils.startActivity(this, DiePayActivity.class, bundle, false);
        } else {
            Toast.makeText(this, "请选择一种会员类型", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the info panel once and sets memberState to 1, so the next back press
        // closes the screen.
        if (memberState == 0) { //只能回到介绍页
            memberState = 1;
            inDataLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
