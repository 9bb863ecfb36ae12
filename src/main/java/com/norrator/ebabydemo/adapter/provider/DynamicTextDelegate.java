/*
 * Binds a text-only dynamic (view type 100) in the feed. It shows or hides the action menu and
 * delete section from DynamicMultiAdapter's static swipeEnabled and dragEnabled flags. It then
 * hands all content and click wiring to the shared DynamicItemBinder.
 */
package com.norrator.ebabydemo.adapter.provider;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.adapter.DynamicMultiAdapter;
import com.norrator.ebabydemo.callback.DynamicActionListener;
import com.norrator.ebabydemo.entity.MyDynamicResponse;

public  class DynamicTextDelegate extends BaseItemProvider<MyDynamicResponse.DataBeanX.DataBean,BaseViewHolder> {
    private DynamicActionListener itemListener;
    public DynamicTextDelegate(DynamicActionListener itemListener) {
        this.itemListener=itemListener;
    }

    @Override
    public int viewType() {
        return 100;
    }

    @Override
    public int layout() {
        return R.layout.item_dynamic_text;
    }

    @Override
    public void convert(BaseViewHolder helper, MyDynamicResponse.DataBeanX.DataBean item, int position) {
        View showMenu=helper.getView(R.id.ll_zan_or_comment);
        // Both flags are static and read on each bind, so a change takes effect only for rows
        // bound after it.
        if(!DynamicMultiAdapter.swipeEnabled){
            showMenu.setVisibility(View.GONE);
        }else {
            showMenu.setVisibility(View.VISIBLE);
        }

        View ll_delete_dynamic=helper.getView(R.id.ll_common);
        if(!DynamicMultiAdapter.dragEnabled) {
            ll_delete_dynamic.setVisibility(View.GONE);
        }else {
            ll_delete_dynamic.setVisibility(View.VISIBLE);
        }
        // The first getInstance call builds the binder, which reads the logged-in user's name, so
        // login data must be present by then.
        DynamicItemBinder.getInstance().bindItem(helper,item,position,itemListener);
    }
}
