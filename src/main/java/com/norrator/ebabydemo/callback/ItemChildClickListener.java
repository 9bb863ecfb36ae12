package com.norrator.ebabydemo.callback;

import android.view.View;

import com.chad.library.a.a.a_2;

public interface ItemChildClickListener {

    /**
     * Forwards child view clicks from the list adapter.
     */
    void onItemChildClick(a_2 adapter, View view, int position);
    void onItemChildLongClick(a_2 adapter, View view, int position);

}
