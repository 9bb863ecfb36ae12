/*
 * Fills each row of a weekly recipe list, built on BaseQuickAdapter, from one WeekBean using the
 * item_week_recipe layout. On each bind, convert maps the day key to a weekday label and
 * background drawable. It then gives nine image slots a square size derived from the screen width
 * and blanks and disables them. Next it loads cover images into the first one to three slots of
 * each meal and enables only those. It ends by registering child-click ids for the slots and the
 * dietitian text. Apart from the layout id, its binding steps match CoverFlowAdapter exactly.
 */
package com.norrator.ebabydemo.adapter2;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.die.WeekRecipeEntity;
import com.norrator.ebabydemo.utils.ImageLoader;
import com.norrator.ebabydemo.utils.TypedValueUtils;
import com.miaml.wxplayer.ScreenUtils;

import java.util.List;

/**
 * One row per WeekBean. convert uses each view returned by getView directly, so the layout must
 * define all twelve ids it looks up.
 */
public class WeekRecipeAdapter extends BaseQuickAdapter<WeekRecipeEntity.DataBean.WeekBean, BaseViewHolder> {
    private int itemWidth;
    private Activity activity;
    private List<WeekRecipeEntity.DataBean.WeekBean> weekBeans;
    /**
     * Neither visibility field changes after construction, and both equal View.VISIBLE. As a
     * result, a filled slot and an empty slot look the same apart from the background image and
     * the enabled flag. Editing defaultVisibility would affect every unfilled slot, including case
     * 0 of each meal.
     */
    private int defaultVisibility = View.VISIBLE;
    private int activeVisibility = View.VISIBLE;

    /**
     * Hands the layout id and list to the base adapter and stores the same list reference in
     * weekBeans without copying it. A null list is permitted by the annotation.
     */
    public WeekRecipeAdapter(int itemWidth,Activity activity,@Nullable List<WeekRecipeEntity.DataBean.WeekBean> data) {
        super(R.layout.item_week_recipe, data);
        this.weekBeans = data;
        this.activity = activity;
        this.itemWidth = itemWidth;
    }

    /**
     * Called for each row bind; the views are reset on each bind.
     */
    @Override
    protected void convert(BaseViewHolder helper, WeekRecipeEntity.DataBean.WeekBean item) {
        // The steps below run in a fixed order: size the slots, clear them, set the baseline
        // visibility, and only then fill from data. The meal switches never touch a slot beyond
        // the entry count, so clearing first is what keeps a recycled row from showing stale
        // covers or clickable slots.
        LinearLayout llBg = helper.getView(R.id.ll_bg);
        TextView tvWeek = helper.getView(R.id.tv_week);
        TextView tvDietitianAny = helper.getView(R.id.tv_dietitian_any);
        ImageView ivMorningOne = helper.getView(R.id.iv_morning_one);
        ImageView ivMorningTwo = helper.getView(R.id.iv_morning_two);
        ImageView ivMorningThree = helper.getView(R.id.iv_morning_three);
        ImageView ivNoonOne = helper.getView(R.id.iv_noon_one);
        ImageView ivNoonTwo = helper.getView(R.id.iv_noon_two);
        ImageView ivNoonThree = helper.getView(R.id.iv_noon_three);
        ImageView ivNightOne = helper.getView(R.id.iv_night_one);
        ImageView ivNightTwo = helper.getView(R.id.iv_night_two);
        ImageView ivNightThree = helper.getView(R.id.iv_night_three);

        // The slot side is a third of the screen width minus 180 dp. If dipToPx(180) gives 540 px
        // on a 1080 px screen, each slot is (1080 - 540) / 3 = 180 px. Integer division drops any
        // remainder of 1 or 2 px.
        int imgWidth = (ScreenUtils.getScreenWidth(mContext)-TypedValueUtils.dipToPx(180.0F))/3;   //图片的尺寸
        // A single square LayoutParams instance is shared by all nine image views, so a change to
        // it later would apply to every slot.
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(imgWidth,imgWidth);

        // Five day keys map to a Chinese weekday label and a matching background drawable. A null
        // day, or a key outside week_one to week_five, skips both updates, so the row keeps the
        // previous bind's label and background.
        if (item.getDay() != null){
            switch (item.getDay()){
                case "week_one":
                    tvWeek.setText("星期一");
                    llBg.setBackground(mContext.getResources().getDrawable(R.drawable.week_item_day_one));
                    break;
                case "week_two":
                    tvWeek.setText("星期二");
                    llBg.setBackground(mContext.getResources().getDrawable(R.drawable.week_item_day_two));
                    break;
                case "week_three":
                    tvWeek.setText("星期三");
                    llBg.setBackground(mContext.getResources().getDrawable(R.drawable.week_item_day_three));
                    break;
                case "week_four":
                    tvWeek.setText("星期四");
                    llBg.setBackground(mContext.getResources().getDrawable(R.drawable.week_item_day_four));
                    break;
                case "week_five":
                    tvWeek.setText("星期五");
                    llBg.setBackground(mContext.getResources().getDrawable(R.drawable.week_item_day_five));
                    break;
            }
        }
        ivMorningOne.setLayoutParams(imgLayoutParams);
        ivMorningTwo.setLayoutParams(imgLayoutParams);
        ivMorningThree.setLayoutParams(imgLayoutParams);

        ivNoonOne.setLayoutParams(imgLayoutParams);
        ivNoonTwo.setLayoutParams(imgLayoutParams);
        ivNoonThree.setLayoutParams(imgLayoutParams);

        ivNightOne.setLayoutParams(imgLayoutParams);
        ivNightTwo.setLayoutParams(imgLayoutParams);
        ivNightThree.setLayoutParams(imgLayoutParams);
        // Every slot starts empty and disabled; the meal switches below fill those with an entry.
        for (ImageView slot : new ImageView[]{ivMorningOne, ivMorningTwo, ivMorningThree, ivNoonOne,
                ivNoonTwo, ivNoonThree, ivNightOne, ivNightTwo, ivNightThree}) {
            slot.setBackground(null);
            slot.setEnabled(false);
        }


        // Baseline before reading meals. Both fields are VISIBLE, so every slot shows here except
        // the third morning slot, which is set INVISIBLE and still keeps its space.
        ivMorningOne.setVisibility(defaultVisibility);
        ivMorningTwo.setVisibility(defaultVisibility);
        // The third morning slot stays INVISIBLE only if the morning list is null. Any morning
        // list, even an empty one, reaches a switch branch that makes it VISIBLE again.
        ivMorningThree.setVisibility(View.INVISIBLE);

        ivNoonOne.setVisibility(defaultVisibility);
        ivNoonTwo.setVisibility(defaultVisibility);
        ivNoonThree.setVisibility(defaultVisibility);


        ivNightOne.setVisibility(defaultVisibility);
        ivNightTwo.setVisibility(defaultVisibility);
        ivNightThree.setVisibility(defaultVisibility);


        // Slot n shows list entry n-1. A null morning list bypasses the switch entirely, so the
        // three morning slots remain blank and disabled from the reset loop.
        if (item.getMorning() != null){
            switch (item.getMorning().size()){
                // Size 0 leaves the morning slots blank and disabled but visible, because
                // defaultVisibility is VISIBLE.
                case 0:
                    ivMorningOne.setVisibility(defaultVisibility);
                    ivMorningTwo.setVisibility(defaultVisibility);
                    ivMorningThree.setVisibility(defaultVisibility);
                    break;
                case 1:
                    ivMorningOne.setVisibility(activeVisibility);
                    ivMorningTwo.setVisibility(defaultVisibility);
                    ivMorningThree.setVisibility(defaultVisibility);
                    // Slots without a matching entry are skipped by loadBackground and setEnabled,
                    // so they stay empty and disabled.
                    ImageLoader.loadBackground(ivMorningOne,item.getMorning().get(0).getMenu_cover());
                    ivMorningOne.setEnabled(true);
                    break;
                case 2:
                    ivMorningOne.setVisibility(activeVisibility);
                    ivMorningTwo.setVisibility(activeVisibility);
                    ivMorningThree.setVisibility(defaultVisibility);
                    ImageLoader.loadBackground(ivMorningOne,item.getMorning().get(0).getMenu_cover());
                    ImageLoader.loadBackground(ivMorningTwo,item.getMorning().get(1).getMenu_cover());
                    ivMorningOne.setEnabled(true);
                    ivMorningTwo.setEnabled(true);
                    break;
                case 3:
                    ivMorningOne.setVisibility(activeVisibility);
                    ivMorningTwo.setVisibility(activeVisibility);
                    ivMorningThree.setVisibility(activeVisibility);
                    ImageLoader.loadBackground(ivMorningOne,item.getMorning().get(0).getMenu_cover());
                    ImageLoader.loadBackground(ivMorningTwo,item.getMorning().get(1).getMenu_cover());
                    ImageLoader.loadBackground(ivMorningThree,item.getMorning().get(2).getMenu_cover());
                    ivMorningOne.setEnabled(true);
                    ivMorningTwo.setEnabled(true);
                    ivMorningThree.setEnabled(true);
                    break;
                // Any size above three behaves like case 3 and reads only indices 0, 1 and 2. For
                // a list of four, entry 3 never appears in this row.
                default:
                    ivMorningOne.setVisibility(activeVisibility);
                    ivMorningTwo.setVisibility(activeVisibility);
                    ivMorningThree.setVisibility(activeVisibility);
                    ImageLoader.loadBackground(ivMorningOne,item.getMorning().get(0).getMenu_cover());
                    ImageLoader.loadBackground(ivMorningTwo,item.getMorning().get(1).getMenu_cover());
                    ImageLoader.loadBackground(ivMorningThree,item.getMorning().get(2).getMenu_cover());
                    ivMorningOne.setEnabled(true);
                    ivMorningTwo.setEnabled(true);
                    ivMorningThree.setEnabled(true);
                    break;
            }
        }
        // The noon switch mirrors the morning one, including the cap at three entries. The noon
        // slots had no INVISIBLE baseline, so with a null noon list all three remain visible,
        // blank and disabled.
        if (item.getNoon() != null){
            switch (item.getNoon().size()){
                case 0:
                    ivNoonOne.setVisibility(defaultVisibility);
                    ivNoonTwo.setVisibility(defaultVisibility);
                    ivNoonThree.setVisibility(defaultVisibility);
                    break;
                case 1:
                    ivNoonOne.setVisibility(activeVisibility);
                    ivNoonTwo.setVisibility(defaultVisibility);
                    ivNoonThree.setVisibility(defaultVisibility);
                    ImageLoader.loadBackground(ivNoonOne,item.getNoon().get(0).getMenu_cover());
                    ivNoonOne.setEnabled(true);
                    break;
                case 2:
                    ivNoonOne.setVisibility(activeVisibility);
                    ivNoonTwo.setVisibility(activeVisibility);
                    ivNoonThree.setVisibility(defaultVisibility);
                    ImageLoader.loadBackground(ivNoonOne,item.getNoon().get(0).getMenu_cover());
                    ImageLoader.loadBackground(ivNoonTwo,item.getNoon().get(1).getMenu_cover());
                    ivNoonOne.setEnabled(true);
                    ivNoonTwo.setEnabled(true);
                    break;
                case 3:
                    ivNoonOne.setVisibility(activeVisibility);
                    ivNoonTwo.setVisibility(activeVisibility);
                    ivNoonThree.setVisibility(activeVisibility);
                    ImageLoader.loadBackground(ivNoonOne,item.getNoon().get(0).getMenu_cover());
                    ImageLoader.loadBackground(ivNoonTwo,item.getNoon().get(1).getMenu_cover());
                    ImageLoader.loadBackground(ivNoonThree,item.getNoon().get(2).getMenu_cover());
                    ivNoonOne.setEnabled(true);
                    ivNoonTwo.setEnabled(true);
                    ivNoonThree.setEnabled(true);
                    break;
                default:
                    ivNoonOne.setVisibility(activeVisibility);
                    ivNoonTwo.setVisibility(activeVisibility);
                    ivNoonThree.setVisibility(activeVisibility);
                    ImageLoader.loadBackground(ivNoonOne,item.getNoon().get(0).getMenu_cover());
                    ImageLoader.loadBackground(ivNoonTwo,item.getNoon().get(1).getMenu_cover());
                    ImageLoader.loadBackground(ivNoonThree,item.getNoon().get(2).getMenu_cover());
                    ivNoonOne.setEnabled(true);
                    ivNoonTwo.setEnabled(true);
                    ivNoonThree.setEnabled(true);
                    break;
            }
        }
        // Night slots are filled the same way. For example, a night list of one loads entry 0 into
        // ivNightOne and enables it, while ivNightTwo and ivNightThree stay blank and disabled.
        if (item.getNight() != null){
            switch (item.getNight().size()){
                case 0:
                    ivNightOne.setVisibility(defaultVisibility);
                    ivNightTwo.setVisibility(defaultVisibility);
                    ivNightThree.setVisibility(defaultVisibility);
                    break;
                case 1:
                    ivNightOne.setVisibility(activeVisibility);
                    ivNightTwo.setVisibility(defaultVisibility);
                    ivNightThree.setVisibility(defaultVisibility);
                    ImageLoader.loadBackground(ivNightOne,item.getNight().get(0).getMenu_cover());
                    ivNightOne.setEnabled(true);
                    break;
                case 2:
                    ivNightOne.setVisibility(activeVisibility);
                    ivNightTwo.setVisibility(activeVisibility);
                    ivNightThree.setVisibility(defaultVisibility);
                    ImageLoader.loadBackground(ivNightOne,item.getNight().get(0).getMenu_cover());
                    ImageLoader.loadBackground(ivNightTwo,item.getNight().get(1).getMenu_cover());
                    ivNightOne.setEnabled(true);
                    ivNightTwo.setEnabled(true);
                    break;
                case 3:
                    ivNightOne.setVisibility(activeVisibility);
                    ivNightTwo.setVisibility(activeVisibility);
                    ivNightThree.setVisibility(activeVisibility);
                    ImageLoader.loadBackground(ivNightOne,item.getNight().get(0).getMenu_cover());
                    ImageLoader.loadBackground(ivNightTwo,item.getNight().get(1).getMenu_cover());
                    ImageLoader.loadBackground(ivNightThree,item.getNight().get(2).getMenu_cover());
                    ivNightOne.setEnabled(true);
                    ivNightTwo.setEnabled(true);
                    ivNightThree.setEnabled(true);
                    break;
                default:
                    ivNightOne.setVisibility(activeVisibility);
                    ivNightTwo.setVisibility(activeVisibility);
                    ivNightThree.setVisibility(activeVisibility);
                    ImageLoader.loadBackground(ivNightOne,item.getNight().get(0).getMenu_cover());
                    ImageLoader.loadBackground(ivNightTwo,item.getNight().get(1).getMenu_cover());
                    ImageLoader.loadBackground(ivNightThree,item.getNight().get(2).getMenu_cover());
                    ivNightOne.setEnabled(true);
                    ivNightTwo.setEnabled(true);
                    ivNightThree.setEnabled(true);
                    break;
            }
        }
        // All nine slot ids are registered on every bind, whether the slot is filled or not.
        // Because a disabled view does not report a tap as a click, only slots enabled above reach
        // the adapter's item-child-click listener, which receives the clicked view and the row
        // position.
        helper.addOnClickListener(R.id.iv_morning_one);
        helper.addOnClickListener(R.id.iv_morning_two);
        helper.addOnClickListener(R.id.iv_morning_three);
        helper.addOnClickListener(R.id.iv_noon_one);
        helper.addOnClickListener(R.id.iv_noon_two);
        helper.addOnClickListener(R.id.iv_noon_three);
        helper.addOnClickListener(R.id.iv_night_one);
        helper.addOnClickListener(R.id.iv_night_two);
        helper.addOnClickListener(R.id.iv_night_three);
        // tv_dietitian_any is registered on every row and is never disabled here, so it stays
        // clickable whatever the item's meals contain. Its text is not set by convert.
        helper.addOnClickListener(R.id.tv_dietitian_any);
    }
}
