/*
 * Offers discount packages for purchase. initViews hides one of two feature sections based on
 * UserConfig's video type, sets up a horizontal card list and fetches discount/getDiscountGoods.
 * Fetched goods are appended to the list the adapter shares. Tapping a card records
 * selectedPosition and repaints the visible cards, and the open-now button passes the chosen
 * good's id to DiePayActivity.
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
import com.norrator.ebabydemo.adapter2.DiscountPackageAdapter;
import com.norrator.ebabydemo.base.BaseActivity;
import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.entity.response.die.vip.DiscountPackageVipGoods;
import com.norrator.ebabydemo.network.ApiClient;
import com.norrator.ebabydemo.network.ApiRequests;
import com.norrator.ebabydemo.tools.SpaceItemDecoration;
import com.norrator.ebabydemo.utils.CommonUtils;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.StatusBarUtils;
import com.norrator.ebabydemo.utils.UserConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 会员购买
 */

public class VipDiscountPackageActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private ImageView typeImage;
    private TextView tempText;
    private TextView nameText;
    private TextView openText;
    private TextView dataText;
    private TextView titleText;
    private TextView openNowText;
    private ImageView headerImage;

    private LinearLayout payLayout;
    private RecyclerView cardRecycler;
    private DiscountPackageAdapter cardAdapter;
    private List<DiscountPackageVipGoods.DataBean> goods = new ArrayList<>();
    /**
     * -1 means no card has been tapped; inflateContent refuses to continue until onItemClick sets
     * a real index.
     */
    private int selectedPosition = -1;
    private int memberState = 2;


    @Override
    protected void initViews() {
        super.initViews();
        titleText = (TextView) findViewById(R.id.tv_temp2);
        nameText = (TextView) findViewById(R.id.tv_name);

        openText = (TextView) findViewById(R.id.tv_open);
        dataText = (TextView) findViewById(R.id.tv_data);
        tempText = (TextView) findViewById(R.id.tv_temp);
        typeImage = (ImageView) findViewById(R.id.iv_type_data);
        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        cardRecycler = (RecyclerView) findViewById(R.id.recycler_card);
        openNowText = (TextView) findViewById(R.id.tv_open_now);
        headerImage = (ImageView) findViewById(R.id.iv_header);
        int videoType = UserConfig.getInstance().getVideoType();
        // Video type 1 hides the eva rows; any other value hides the live rows.
        // ll_vip_discount_eva_3 is hidden in both branches.
        if (videoType == 1) {
            findViewById(R.id.rl_vip_discount_eva_title).setVisibility(View.GONE);
            findViewById(R.id.ll_vip_discount_eva_1).setVisibility(View.GONE);
            findViewById(R.id.ll_vip_discount_eva_2).setVisibility(View.GONE);
            findViewById(R.id.ll_vip_discount_eva_3).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_vip_discount_live_title).setVisibility(View.GONE);
            findViewById(R.id.ll_vip_discount_live_1).setVisibility(View.GONE);
            findViewById(R.id.ll_vip_discount_live_2).setVisibility(View.GONE);
            findViewById(R.id.ll_vip_discount_eva_3).setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cardRecycler.setLayoutManager(linearLayoutManager);
        // Puts 20 units of spacing between cards.
        cardRecycler.addItemDecoration(new SpaceItemDecoration(20));
        payLayout.setVisibility(View.VISIBLE);
        initCustomTitle();
        // The adapter shares the goods list, so appending to goods in the reply is what fills the
        // cards.
        cardAdapter = new DiscountPackageAdapter(goods);
        cardRecycler.setAdapter(cardAdapter);
        cardAdapter.setOnItemClickListener(this);
        openNowText.setOnClickListener(this);
        StatusBarUtils.setStatusBar(this, 0, titleText);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_vip_state:
                payLayout.setVisibility(View.VISIBLE);
                memberState = 0;
                break;
            case R.id.tv_open_now:
                // Passes the current selection, which is -1 until a card is tapped.
                inflateContent(selectedPosition);
                break;
        }
    }

    /**
     * 加载会员优惠套餐
     */
    private void initCustomTitle() {
        // Uses its own anonymous listener, so this reply is handled here rather than in the
        // activity's onResponseSuccess. Errors and completion are ignored.
        ApiClient.getParentV3("discount/getDiscountGoods", ApiRequests.tokenParams(), this, new RequestErrorListener() {
            @Override
            public void onRequestError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponseSuccess(String response) {
                String code = CommonUtils.getCode(response);
                if (code.equals("100000")) {
                    DiscountPackageVipGoods discountPackageVipGoods = JsonUtils.fromJson2(response, DiscountPackageVipGoods.class);
                    // A missing body or data shows a toast and leaves goods unchanged.
                    if (discountPackageVipGoods == null || discountPackageVipGoods.getData() == null) {
                        Toast.makeText(VipDiscountPackageActivity.this, "没有会员活动", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    goods.addAll(discountPackageVipGoods.getData());
                    // Marks card 0 in the adapter only. The activity's selectedPosition stays -1
                    // until a tap, so opening without tapping still asks for a choice.
                    cardAdapter.setSelectedPosition(0);
                }
            }

            @Override
            public void onRequestFinished() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_discount_package;
    }

    @Override
    protected boolean shouldRegisterNetReceiver() {
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only attached children are repainted, each matched to its item by
        // getChildAdapterPosition. With cards 0 to 3 on screen and a tap on 2, card 2 gets
        // bg_intell_vip and the others get bg_intell_white_vip.
        int childCount = cardRecycler.getChildCount();
        selectedPosition = position;
        for (int i = 0; i < childCount; i++) {
            View childAt = cardRecycler.getChildAt(i);
            if (cardRecycler.getChildAdapterPosition(childAt) == position) {
                childAt.setBackground(getResources().getDrawable(R.drawable.bg_intell_vip));
            } else {
                childAt.setBackground(getResources().getDrawable(R.drawable.bg_intell_white_vip));
            }
        }
    }

    private void inflateContent(int position) {
        if (position >= 0) {
            Bundle bundle = new Bundle();
            // Sends the selected good's id under "goods_id". position is a valid index into goods
            // because it comes from a tap on a card.
            bundle.putSerializable("goods_id", goods.get(position).getId());
            CommonUtils.startActivity(this, DiePayActivity.class, bundle, false);
        } else {
            Toast.makeText(this, "请选择一种会员类型", Toast.LENGTH_SHORT).show();
        }
    }
}
