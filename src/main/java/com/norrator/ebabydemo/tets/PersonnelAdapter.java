/*
 * Shows each person as a row with a checkbox and a name, both taken from the PersonItem at that
 * position.
 */
package com.norrator.ebabydemo.tets;

import android.support.annotation.Nullable;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norrator.ebabydemo.R;

import java.util.List;

public class PersonnelAdapter extends BaseQuickAdapter<PersonnelResponse.PersonItem, BaseViewHolder> {

    public PersonnelAdapter(@Nullable List<PersonnelResponse.PersonItem> data) {
        super(R.layout.item_personal_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonnelResponse.PersonItem item) {
        // The checkbox is set on every bind, in both branches, so a recycled row never keeps the
        // state of the item it showed before.
        CheckBox checkBox = (CheckBox) helper.getView(R.id.checkbox_list);
        if (item.isChecked()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // Appending an empty string turns a null name into the text null instead of passing null
        // to setText.
        helper.setText(R.id.name, item.getName() + "");
    }
}
