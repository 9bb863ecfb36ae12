/*
 * Shows selectable people, each with a head image taken from a resource id and a name.
 */
package com.norrator.ebabydemo.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.PeopleEntity;

import java.util.List;

public class PeopleSelectorAdapter extends BaseQuickAdapter<PeopleEntity, BaseViewHolder> {


    public PeopleSelectorAdapter(@Nullable List<PeopleEntity> data) {
        super(R.layout.item_selector_prople, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PeopleEntity item) {
        ImageView head = helper.getView(R.id.img_item_people_head);
        // getHead is used directly as a drawable resource id for the background, not as a URL.
        head.setBackgroundResource(item.getHead());

        helper.setText(R.id.tv_item_people_name, item.getName());
    }
}
