/*
 * Shows food items through per-type providers: getViewType maps each item's type string to a
 * view-type number, and the base class picks the registered provider with that number. The
 * constructor stores the list before finishInitialize, which calls registerItemProvider, and that
 * method reads the list's size.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.norrator.ebabydemo.adapter.provider.BreakfastDelegate;
import com.norrator.ebabydemo.adapter.provider.DinnerDelegate;
import com.norrator.ebabydemo.adapter.provider.FoodTypeProvider;
import com.norrator.ebabydemo.entity.FoodType;
import com.norrator.ebabydemo.utils.Logger;

import java.util.List;

public class FoodTypeAdapter extends MultipleItemRvAdapter<FoodType, BaseViewHolder> {

    private List<FoodType> foodTypes;

    public FoodTypeAdapter(@Nullable List<FoodType> data) {
        super(data);
        foodTypes = data;
        // Must come after the list is stored, because registration logs foodTypes.size().
        finishInitialize();
    }

    /**
     * 根据数据的类型返回对应的条目类型
     */
    @Override
    protected int getViewType(FoodType data) {
        // "1" maps to 100, "2" to 200, and any other string to 300; a null type makes the string
        // switch throw NullPointerException.
        switch (data.getType()) {
            case "1":
                return 100;
            case "2":
                return 200;
            default:
                return 300;
        }
    }

    @Override
    public void registerItemProvider() {
        Logger.logError("size" + foodTypes.size());
        // Each provider's own view type must match one of the numbers above for items to find it.
        mProviderDelegate.registerProvider(new BreakfastDelegate());
        mProviderDelegate.registerProvider(new FoodTypeProvider());
        mProviderDelegate.registerProvider(new DinnerDelegate());

    }

}
