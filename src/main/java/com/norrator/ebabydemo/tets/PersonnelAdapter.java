package com.norrator.ebabydemo.tets;

import android.support.annotation.Nullable;
import android.widget.CheckBox;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.c_2;
import com.norrator.ebabydemo.R;

import java.util.List;

public class PersonnelAdapter extends a_2<PersonnelResponse.PersonItem, c_2> {

    public PersonnelAdapter(@Nullable List<PersonnelResponse.PersonItem> data) {
        super(R.layout.item_personal_list, data);
    }

    /**
     * Sets the checkbox from the item's flag on every bind, so recycled rows never keep a stale
     * state.
     */
    @Override
    protected void a(c_2 helper, PersonnelResponse.PersonItem item) {
        CheckBox checkBox = (CheckBox) helper.b(R.id.checkbox_list);
        if (item.isChecked()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // Appending "" turns a null name into the text "null" instead of passing null on.
        helper.a(R.id.name, item.getName() + "");
    }
}
