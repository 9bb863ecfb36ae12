/*
 * Shows contact search results as a sectioned list in which header entries render a group name and
 * body entries render a user's name and circular avatar. Both callbacks cast every entry to
 * ClassEntity, so the data list may hold only ClassEntity items. Each entry's header text or
 * wrapped contact bean supplies what is shown.
 */
package com.norrator.ebabydemo.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.norrator.ebabydemo.R;
import com.norrator.ebabydemo.entity.response.ClassEntity;
import com.norrator.ebabydemo.entity.response.ContactEntity;
import com.norrator.ebabydemo.utils.ImageLoader;

import java.util.List;

/**
 * 类名：ContactSearchAdapter
 * header + body
 */

public class ContactSearchAdapter extends BaseSectionQuickAdapter {

    private Context context;

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        convertHeader(helper, (ClassEntity) item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertContact(helper, (ClassEntity) item);
    }

    /**
     * The first layout id is used for contact rows and the second for section headers.
     */
    public ContactSearchAdapter(Context context, List<ClassEntity> data) {
        super(R.layout.item_message_search_contacts_info, R.layout.item_message_search_head, data);
        this.context = context;
    }

    protected void convertHeader(BaseViewHolder helper, ClassEntity item) {
        helper.setText(R.id.tv_message_search_group_name,item.header);
    }

    protected void convertContact(BaseViewHolder helper, ClassEntity item) {
       ContactEntity.DataBean dataBean = item.t;
        helper.setText(R.id.tv_message_search_name,dataBean.getUser_name());
        // The portrait URL goes into a circular image loader, with default_header passed as the
        // fallback drawable.
        ImageLoader.loadCircleImage((ImageView) helper.getView(R.id.img_message_search_head),
                dataBean.getHead_portrait(),R.drawable.default_header);
    }

}
