/*
 * Binds the breakfast row (view type 100) of a recipe list from a FoodType whose object is a
 * FoodInfo.BreakfastBean. The main dish fills a three-column picture grid. An optional extra-meal
 * section, labelled 早餐加餐, fills a second grid. That section is hidden when its meal is absent or
 * has neither a name nor pictures. Each arrow image gets a ToggleClickListener, which collapses or
 * expands the grid that belongs to the tapped view.
 */
package com.norrator.ebabydemo.adapter.provider;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.FoodPictureAdapter;
import com.norrator.ebabydemo.base.BaseApplication;
import com.norrator.ebabydemo.entity.FoodType;
import com.norrator.ebabydemo.entity.response.FoodInfo;

import java.util.List;

public class BreakfastDelegate extends BaseItemProvider<FoodType, BaseViewHolder> {

    @Override
    public int viewType() {
        return 100;
    }

    @Override
    public int layout() {
        return R.layout.item_reciper;
    }

    @Override
    public void convert(BaseViewHolder helper, FoodType item, int position) {
        TextView tvType = helper.getView(R.id.foode_type);
        TextView tvName = helper.getView(R.id.edtv_food_name);
        ImageView imageView = helper.getView(R.id.img_show_picture);
        RecyclerView recyclerView = helper.getView(R.id.recycleview_recipes);
        RelativeLayout childLayout = helper.getView(R.id.rk_food_plus);
        TextView tvType2 = helper.getView(R.id.foode_plus);
        TextView tvName2 = helper.getView(R.id.tv_food_name_plus);
        ImageView imageView2 = helper.getView(R.id.img_arrow_plus);
        RecyclerView recyclerView2 = helper.getView(R.id.recycleview_recipes_plus);
        // Both listeners receive both grids. onClick picks the grid to toggle from the tapped
        // view's id, not from which listener instance was attached.
        imageView2.setOnClickListener(new ToggleClickListener(imageView2, recyclerView2,recyclerView));
        imageView.setOnClickListener(new ToggleClickListener(imageView, recyclerView2,recyclerView));
        // The cast assumes every item routed to this provider carries a FoodInfo.BreakfastBean;
        // any other payload throws a ClassCastException.
        FoodInfo.BreakfastBean breakfastBean = (FoodInfo.BreakfastBean) item.getObject();
        tvName.setText(breakfastBean.getName());
        List<String> breakfastImages = breakfastBean.getImg();
        // A row without pictures clears the list's adapter, so a recycled row shows none.
        if (breakfastImages != null && breakfastImages.size() != 0) {
            // Setting VISIBLE here also reopens a grid that an earlier tap collapsed in a recycled
            // row.
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new GridLayoutManager(BaseApplication.appContext, 3));
            recyclerView.setAdapter(new FoodPictureAdapter(breakfastImages));
        } else {
            recyclerView.setAdapter(null);
        }
        FoodInfo.BreakfastBean.MealBean mealBean = breakfastBean.getMeal();
        // With no meal, the section is hidden and the bind ends, so nothing below touches the
        // extra-meal views.
        if (mealBean == null) {
            childLayout.setVisibility(View.GONE);
            return;
        } else {
            // The section is hidden only when the name is empty and the picture list is null or
            // empty. A name alone or pictures alone keep it shown.
            if (TextUtils.isEmpty(mealBean.getName())&&(mealBean.getImg()==null||mealBean.getImg().size()==0)) {
                childLayout.setVisibility(View.GONE);
            } else {
                childLayout.setVisibility(View.VISIBLE);
                tvType2.setText("早餐加餐");
                if (!TextUtils.isEmpty(mealBean.getName())) {
                    tvName2.setText(mealBean.getName());
                } else {
                    tvName2.setText("");
                }
                List<String> plusImages = mealBean.getImg();
                if (plusImages != null && plusImages.size() != 0) {
                    recyclerView2.setVisibility(View.VISIBLE);
                    recyclerView2.setLayoutManager(new GridLayoutManager(BaseApplication.appContext, 3));
                    recyclerView2.setAdapter(new FoodPictureAdapter(plusImages));
                } else {
                    recyclerView2.setAdapter(null);
                }
            }
        }
    }

    /**
     * Toggles a grid between VISIBLE and GONE and swaps the tapped view's background between the
     * up and down arrows. A grid in any other state, such as INVISIBLE, is left as it is.
     */
    public class ToggleClickListener implements View.OnClickListener {
        private RecyclerView plusList;
        private RecyclerView mainList;
        private ImageView arrowView;

        public ToggleClickListener(ImageView view,RecyclerView recyclerView,RecyclerView mainList) {
            this.mainList=mainList;
            this.plusList = recyclerView;
            this.arrowView = view;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // Example: a tap on img_show_picture while the main grid is shown hides the grid
                // and sets down_arroe; a second tap shows it again with up_arroe.
                case R.id.img_show_picture:
                    if (mainList.getVisibility() == View.VISIBLE) {
                        v.setBackgroundResource(R.drawable.down_arroe);
                        mainList.setVisibility(View.GONE);
                    } else if (mainList.getVisibility() == View.GONE) {
                        v.setBackgroundResource(R.drawable.up_arroe);
                        mainList.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.img_arrow_plus:
                    if (plusList.getVisibility() == View.VISIBLE) {
                        v.setBackgroundResource(R.drawable.down_arroe);
                        plusList.setVisibility(View.GONE);
                    } else if (plusList.getVisibility() == View.GONE) {
                        v.setBackgroundResource(R.drawable.up_arroe);
                        plusList.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }
}
