/*
 * Shows contacts grouped into sections: header items display a group name, and contact items
 * display a teacher's name and avatar. Both callbacks cast the item to ClassEntity, so every
 * element of the list must be a ClassEntity. The base section adapter decides which callback and
 * which of the two caller-supplied layouts each item uses.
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

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends BaseSectionQuickAdapter {

    private ArrayList<ContactEntity.DataBean> contacts = new ArrayList<>();

    private boolean checkable = false;
    private Context context;
    private List<ClassEntity> classes;

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {

        // Header items carry their group label in the inherited header field.
        bindGroupHeader(helper, (ClassEntity) item);

    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

        // Non-header items are cast the same way; their contact data sits in the field t.
        bindContact(helper, (ClassEntity) item);

    }


    /**
     * The caller chooses both row layouts; they must contain the view ids used by the two bind
     * methods.
     */
    public ContactsAdapter(Context context, int layoutResId, int sectionHeadResId, List<ClassEntity> data) {
        super(layoutResId, sectionHeadResId, data);
        this.context = context;
        this.classes = data;
    }


    protected void bindGroupHeader(BaseViewHolder helper, ClassEntity item) {
        helper.setText(R.id.tv_contacs_group_name, item.header);
    }

    protected void bindContact(final BaseViewHolder helper, final ClassEntity item) {
        // The wrapped contact; a header-only entry reaching this method would have nothing here.
        ContactEntity.DataBean teacher = item.t;

        helper.setText(R.id.tv_contacts_name, teacher.getUser_name());
        ImageLoader.loadAvatar((ImageView) helper.getView(R.id.img_contacts_head), teacher.getHead_portrait(), R.drawable.default_header);

    }
}
