/*
 * Binds the dinner row (view type 300) of the recipe list, reusing the item_reciper layout that
 * breakfast uses. It sets the dinner icon and label, always hides the extra-meal section, and
 * fills the main three-column picture grid from a FoodInfo.DinnerBean. DinnerToggleListener
 * collapses or expands that grid when the picture arrow is tapped.
 */
package com.norrator.ebabydemo.adapter.provider;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class DinnerDelegate extends BaseItemProvider<FoodType, BaseViewHolder> {

    @Override
    public int viewType() {
        return 300;
    }

    @Override
    public int layout() {
        return R.layout.item_reciper;
    }

    @Override
    public void convert(BaseViewHolder helper, FoodType item, int position) {
        View imageType = helper.getView(R.id.img_type);
        // The type icon and label are set in code rather than taken from the shared layout.
        imageType.setBackgroundResource(R.drawable.dinner);
        TextView tvType = helper.getView(R.id.foode_type);
        TextView tvName = helper.getView(R.id.edtv_food_name);
        ImageView imageView = helper.getView(R.id.img_show_picture);
        RecyclerView recyclerView = helper.getView(R.id.recycleview_recipes);
        imageView.setOnClickListener(new DinnerToggleListener(imageView, recyclerView));
        RelativeLayout childLayout = helper.getView(R.id.rk_food_plus);
        tvType.setText("晚餐");
        // There is no extra meal for dinner, so the section is always hidden, including on views
        // reused from earlier dinner rows.
        childLayout.setVisibility(View.GONE);
        // The cast assumes each item routed to this provider carries a FoodInfo.DinnerBean; any
        // other payload throws a ClassCastException.
        FoodInfo.DinnerBean dinnerBean = (FoodInfo.DinnerBean) item.getObject();
        tvName.setText(dinnerBean.getName());
        tvName.setText(dinnerBean.getName());
        List<String> breakfastImages = dinnerBean.getImg();
        // Like breakfast, a row without pictures clears the list.
        if (breakfastImages != null && breakfastImages.size() != 0) {
            // VISIBLE is set on each bind that has pictures, which also reopens a grid collapsed
            // by an earlier tap.
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new GridLayoutManager(BaseApplication.appContext, 3));
            recyclerView.setAdapter(new FoodPictureAdapter(breakfastImages));
        } else {
            recyclerView.setAdapter(null);
        }
    }

    public class DinnerToggleListener implements View.OnClickListener {
        private RecyclerView listView;
        private ImageView arrowView;

        public DinnerToggleListener(ImageView view, RecyclerView recyclerView) {
            this.listView = recyclerView;
            this.arrowView = view;
        }

        @Override
        public void onClick(View v) {
            // Only img_show_picture is handled, so a tap from any other view id does nothing.
            // VISIBLE becomes GONE with the down arrow, GONE becomes VISIBLE with the up arrow,
            // and INVISIBLE stays unchanged.
            int id = v.getId();
            switch (id) {
                case R.id.img_show_picture:
                    if (listView.getVisibility() == View.VISIBLE) {
                        v.setBackgroundResource(R.drawable.down_arroe);
                        listView.setVisibility(View.GONE);
                    } else if (listView.getVisibility() == View.GONE) {
                        v.setBackgroundResource(R.drawable.up_arroe);
                        listView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }
}
