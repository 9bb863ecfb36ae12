/*
 * Mood membership page, using the layout it shares with the evaluation membership page. Member
 * details come from the "bean" extra when it carries data, otherwise from taste/getMemberInfo.
 * Packages always come from taste/getTasteGoods and fill goodsList for a horizontal card list.
 * Tapping a card records selectedIndex and highlights it, and the open button starts
 * DiePayActivity with that package's id. bindMemberInfo decides whether the member-details block
 * or the purchase block is visible.
 */
package com.norrator.ebabydemo.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter2.MoodVipAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.entity.response.die.vip.MoodVipGoods;
import com.norrator.ebabydemo.entity.response.die.vip.MoodVipInfo;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.tools.SpaceItemDecoration;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 心情会员：会员信息（extra "bean" 或 taste/getMemberInfo）与套餐卡片（taste/getTasteGoods），
 * 选中套餐后 "立即开通" 进入 DiePayActivity {goods_id}。页面与数据评测会员共用布局。
 */
public class MoodVipActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private TextView nameText;
    private TextView openText;
    private TextView dataText;
    private TextView vipStateText;
    private TextView openNowText;
    private ImageView headerImage;
    private ImageView typeDataImage;
    private View payLayout;
    private View inDataLayout;
    private RecyclerView cardList;
    private MoodVipAdapter goodsAdapter;
    /**
     * goodsAdapter holds this same list, so it is refilled in place with clear and addAll rather
     * than replaced.
     */
    private List<MoodVipGoods.DataBean> goodsList = new ArrayList<>();
    /**
     * -1 means no card has been chosen yet; the open button then only shows a prompt.
     */
    private int selectedIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluation_vip;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((TextView) findViewById(R.id.tv_temp2)).setText("心情会员");
        nameText = (TextView) findViewById(R.id.tv_name);
        openText = (TextView) findViewById(R.id.tv_open);
        dataText = (TextView) findViewById(R.id.tv_data);
        vipStateText = (TextView) findViewById(R.id.tv_vip_state);
        openNowText = (TextView) findViewById(R.id.tv_open_now);
        headerImage = (ImageView) findViewById(R.id.iv_header);
        typeDataImage = (ImageView) findViewById(R.id.iv_type_data);
        payLayout = findViewById(R.id.ll_pay);
        inDataLayout = findViewById(R.id.ll_in_data);
        cardList = (RecyclerView) findViewById(R.id.recycler_card);
        cardList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        cardList.addItemDecoration(new SpaceItemDecoration(20));
        goodsAdapter = new MoodVipAdapter(goodsList);
        cardList.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener(this);
        openNowText.setOnClickListener(this);
        vipStateText.setOnClickListener(this);
        // The purchase block shows by default until member info decides otherwise.
        inDataLayout.setVisibility(View.GONE);
        payLayout.setVisibility(View.VISIBLE);

        MoodVipInfo bean = (MoodVipInfo) getIntent().getSerializableExtra("bean");
        if (bean != null && bean.getData() != null) {
            bindMemberInfo(bean.getData());
        } else {
            loadMemberInfo();
        }
        loadGoods();
    }

    private void loadMemberInfo() {
        // Failures and codes other than 100000 are ignored, which leaves the default purchase
        // view.
        ApiClient.getParentV3("taste/getMemberInfo", ApiRequests.tokenParams(), this, new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                if (CommonUtils.getCode(response).equals("100000")) {
                    MoodVipInfo info = JsonUtils.fromJson2(response, MoodVipInfo.class);
                    if (info != null && info.getData() != null) {
                        bindMemberInfo(info.getData());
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

    private void loadGoods() {
        ApiClient.getParentV3("taste/getTasteGoods", ApiRequests.tokenParams(), this, new RequestErrorListener() {
            @Override
            public void onResponseSuccess(String response) {
                if (CommonUtils.getCode(response).equals("100000")) {
                    MoodVipGoods goods = JsonUtils.fromJson2(response, MoodVipGoods.class);
                    // An empty or unparsable list only shows a toast; the cards already shown
                    // stay.
                    if (goods == null || goods.getData() == null || goods.getData().isEmpty()) {
                        Toast.makeText(MoodVipActivity.this, "没有会员活动", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The list is cleared and refilled in place, then the adapter is told to
                    // redraw every card.
                    goodsList.clear();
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

    /**
     * is_member 1 和 5 为会员（显示会员信息），其余显示购买页
     */
    private void bindMemberInfo(MoodVipInfo.DataBean data) {
        ImageLoader.loadCircleImage(headerImage, data.getHead_portrait(), R.drawable.default_header);
        nameText.setText(data.getParent_name());
        // For example, is_member 1 or 5 shows the date range and the renewal texts. Value 3 shows
        // the expired text and the out_data image. Any other value, such as 0, shows the
        // not-opened text with the hat image.
        boolean member = data.getIs_member() == 1 || data.getIs_member() == 5;
        if (member) {
            dataText.setText(data.getStart_time() + " 至 " + data.getEnd_time());
            openText.setText("您已开通心情会员");
            vipStateText.setText("立即续费");
            openNowText.setText("立即续费");
            typeDataImage.setBackground(getResources().getDrawable(R.drawable.vip_intell_hat));
        } else {
            openText.setText(data.getIs_member() == 3 ? "您的心情会员已过期" : "您还未开通心情会员");
            vipStateText.setText("立即开通");
            openNowText.setText("立即开通");
            typeDataImage.setBackground(getResources().getDrawable(
                    data.getIs_member() == 3 ? R.drawable.out_data : R.drawable.vip_intell_hat));
        }
        // After binding, exactly one of the two blocks is visible.
        inDataLayout.setVisibility(member ? View.VISIBLE : View.GONE);
        payLayout.setVisibility(member ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_vip_state:
                // Renewal: a member switches from the details block to the purchase block to pick
                // a package.
                inDataLayout.setVisibility(View.GONE);
                payLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_open_now:
                // Needs a chosen card that still exists in goodsList. Its id is passed as a
                // Serializable under goods_id, which DiePayActivity reads back.
                if (selectedIndex >= 0 && selectedIndex < goodsList.size()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("goods_id", goodsList.get(selectedIndex).getId());
                    CommonUtils.startActivity(this, DiePayActivity.class, bundle, false);
                } else {
                    Toast.makeText(this, "请选择一种会员类型", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedIndex = position;
        // Compares each attached card view's adapter position with the tapped position. The match
        // gets bg_intell_vip and the rest get bg_intell_white_vip.
        for (int i = 0; i < cardList.getChildCount(); i++) {
            View child = cardList.getChildAt(i);
            child.setBackground(getResources().getDrawable(cardList.getChildAdapterPosition(child) == position
                    ? R.drawable.bg_intell_vip : R.drawable.bg_intell_white_vip));
        }
    }
}
