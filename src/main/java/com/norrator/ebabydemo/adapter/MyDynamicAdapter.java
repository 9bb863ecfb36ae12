/*
 * Typed for dynamic entries but binds nothing. Its only constructor is protected, passes null data
 * and no layout id, so instances come from subclasses or from code in the same package.
 */
package com.norrator.ebabydemo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.entity.MyDynamicResponse;

public class MyDynamicAdapter extends BaseQuickAdapter<MyDynamicResponse.DataBeanX.DataBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, MyDynamicResponse.DataBeanX.DataBean item) {


    }

    protected MyDynamicAdapter() {
        super(null);
    }
}
