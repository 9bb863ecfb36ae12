/*
 * Binds view type 200 rows of the weekly menu as a lunch row: the type label is always set to "午餐"
 * and the extra-meal view is hidden. The row's object is cast to FoodInfo.LunchBean to get its
 * name and image URLs. The URLs go into a three-column grid, which the arrow image opens and
 * closes.
 */
package com.norrator.ebabydemo.adapter.provider;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.FoodPictureAdapter;
import com.norrator.ebabydemo.base.BaseApplication;
import com.norrator.ebabydemo.entity.FoodType;
import com.norrator.ebabydemo.entity.response.FoodInfo;

import java.util.List;

/**
 * 午餐条目（view type 200），没有加餐
 */
public class FoodTypeProvider extends BaseItemProvider<FoodType, BaseViewHolder> {

    @Override
    public int viewType() {
        return 200;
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
        // Declared final so the anonymous click listener below can reach it.
        final RecyclerView recyclerView = helper.getView(R.id.recycleview_recipes);
        helper.getView(R.id.rk_food_plus).setVisibility(View.GONE);
        tvType.setText("午餐");
        // 箭头展开 / 收起图片
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is read at click time. If the grid is showing, the arrow turns down
                // and the grid hides; otherwise the arrow turns up and the grid shows.
                boolean shown = recyclerView.getVisibility() == View.VISIBLE;
                v.setBackgroundResource(shown ? R.drawable.down_arroe : R.drawable.up_arroe);
                recyclerView.setVisibility(shown ? View.GONE : View.VISIBLE);
            }
        });
        // Rows of this view type must carry a LunchBean or null, because any other object fails
        // this cast.
        FoodInfo.LunchBean lunchBean = (FoodInfo.LunchBean) item.getObject();
        // A null meal clears the name and the grid so a recycled row shows nothing stale. The
        // arrow listener is still set before this point.
        if (lunchBean == null) {
            tvName.setText("");
            recyclerView.setAdapter(null);
            return;
        }
        tvName.setText(lunchBean.getName());
        List<String> lunchImages = lunchBean.getImg();
        // BaseApplication.appContext is the application context stored in
        // BaseApplication.onCreate. A new three-column manager is set on every bind.
        recyclerView.setLayoutManager(new GridLayoutManager(BaseApplication.appContext, 3));
        // A null image list leaves the grid without an adapter.
        recyclerView.setAdapter(lunchImages == null ? null : new FoodPictureAdapter(lunchImages));
    }
}
