/*
 * Binds one week-recipe row per WeekBean into the item_week_recipe2 layout for a list built on
 * BaseQuickAdapter. For each bind, convert sets a weekday label and background from the day key,
 * sizes nine square image slots from the screen width, and clears them. It then fills up to three
 * slots per meal (morning, noon, night) with menu cover images and enables only those slots.
 * Finally it registers child-click ids for the nine slots and the dietitian text, so click
 * handling belongs to whoever sets the adapter's child-click listener. Its convert logic matches
 * WeekRecipeAdapter line for line; only the inflated row layout differs.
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
 * Each row is one WeekBean. The row layout must contain every view id looked up in convert,
 * because the getView results are used without null checks.
 */
public class CoverFlowAdapter extends BaseQuickAdapter<WeekRecipeEntity.DataBean.WeekBean, BaseViewHolder> {
    private int itemWidth;
    private Activity activity;
    private List<WeekRecipeEntity.DataBean.WeekBean> weekBeans;
    /**
     * Both visibility fields are View.VISIBLE and are never reassigned here, so the meal switches'
     * choice between them has no on-screen effect: an empty slot still shows and differs only by a
     * null background and a disabled state. Changing defaultVisibility would change every empty
     * slot at once, including all three slots of a meal whose list is empty.
     */
    private int defaultVisibility = View.VISIBLE;
    private int activeVisibility = View.VISIBLE;

    /**
     * Passes the row layout and the list to the base adapter and also keeps the same list
     * reference, uncopied, in weekBeans. The list may be null, as the annotation allows.
     */
    public CoverFlowAdapter(int itemWidth,Activity activity,@Nullable List<WeekRecipeEntity.DataBean.WeekBean> data) {
        super(R.layout.item_week_recipe2, data);
        this.weekBeans = data;
        this.activity = activity;
        this.itemWidth = itemWidth;
    }

    /**
     * Runs once for each bind of a row. The layout params and the reset loop must run before the
     * meal switches, because a recycled row can still carry the previous WeekBean's images and
     * enabled flags, and the switches touch only slots that have an entry.
     */
    @Override
    protected void convert(BaseViewHolder helper, WeekRecipeEntity.DataBean.WeekBean item) {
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

        // Three slots share the width left after a fixed 180 dp is taken from the screen width.
        // For example, a 1080 px screen where dipToPx(180) yields 540 px gives (1080 - 540) / 3 =
        // 180 px per slot. Integer division drops any remainder, so up to 2 px go unused.
        int imgWidth = (ScreenUtils.getScreenWidth(mContext)-TypedValueUtils.dipToPx(180.0F))/3;   //图片的尺寸
        // One LayoutParams object, square at imgWidth by imgWidth, is handed to all nine slots
        // below, so any later change to this object would resize every slot together.
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(imgWidth,imgWidth);

        // Only the five keys week_one to week_five are handled. A null day or any other key, such
        // as week_six, leaves the label and row background untouched, so a recycled row keeps
        // whatever the previous item set there.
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


        // These lines set baseline visibility before the meals are read. With both fields VISIBLE,
        // eight slots show and only the third morning slot is made INVISIBLE, which keeps its
        // space in the row.
        ivMorningOne.setVisibility(defaultVisibility);
        ivMorningTwo.setVisibility(defaultVisibility);
        // This INVISIBLE value lasts only when item.getMorning() is null. Every branch of the
        // morning switch, including case 0, sets the slot back to defaultVisibility or
        // activeVisibility, and both are VISIBLE.
        ivMorningThree.setVisibility(View.INVISIBLE);

        ivNoonOne.setVisibility(defaultVisibility);
        ivNoonTwo.setVisibility(defaultVisibility);
        ivNoonThree.setVisibility(defaultVisibility);


        ivNightOne.setVisibility(defaultVisibility);
        ivNightTwo.setVisibility(defaultVisibility);
        ivNightThree.setVisibility(defaultVisibility);


        // Slots are filled from the list in order: entry i feeds slot i+1. A null morning list
        // skips the switch and leaves the three slots in their reset, disabled state.
        if (item.getMorning() != null){
            switch (item.getMorning().size()){
                // An empty list loads and enables nothing, so all three slots stay blank and
                // unclickable while still visible.
                case 0:
                    ivMorningOne.setVisibility(defaultVisibility);
                    ivMorningTwo.setVisibility(defaultVisibility);
                    ivMorningThree.setVisibility(defaultVisibility);
                    break;
                case 1:
                    ivMorningOne.setVisibility(activeVisibility);
                    ivMorningTwo.setVisibility(defaultVisibility);
                    ivMorningThree.setVisibility(defaultVisibility);
                    // A slot without an entry is never passed to loadBackground or setEnabled
                    // here, so it stays empty and disabled.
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
                // Lists longer than three take the same path as case 3, so only entries 0 to 2 are
                // shown. With five morning entries, entries 3 and 4 get no slot and no click
                // target.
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
        // Noon uses the same size rules as morning. A size of 0 leaves all three slots blank,
        // sizes 1 to 3 fill and enable that many slots starting at index 0, and more than three
        // shows only the first three. No noon slot starts INVISIBLE, so a null noon list leaves
        // three blank slots that are still visible.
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
        // Night follows the same pattern. For a list of two, ivNightOne and ivNightTwo load
        // entries 0 and 1 and become clickable, while ivNightThree keeps the null background and
        // disabled state from the reset loop.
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
        // Child-click ids are registered on every bind for all nine slots, whether filled or not.
        // A disabled view does not turn a tap into a click, so only slots enabled by the meal
        // switches reach the adapter's item-child-click listener. That listener receives the
        // clicked view and the row position.
        helper.addOnClickListener(R.id.iv_morning_one);
        helper.addOnClickListener(R.id.iv_morning_two);
        helper.addOnClickListener(R.id.iv_morning_three);
        helper.addOnClickListener(R.id.iv_noon_one);
        helper.addOnClickListener(R.id.iv_noon_two);
        helper.addOnClickListener(R.id.iv_noon_three);
        helper.addOnClickListener(R.id.iv_night_one);
        helper.addOnClickListener(R.id.iv_night_two);
        helper.addOnClickListener(R.id.iv_night_three);
        // The dietitian text is registered regardless of the item's data and is never disabled, so
        // it is clickable on every row. convert sets no text on it, so its content comes from the
        // layout.
        helper.addOnClickListener(R.id.tv_dietitian_any);
    }
}
