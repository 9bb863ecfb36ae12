/*
 * Callback for a selection, given by position alone or with its view.
 */
package com.norrator.ebabydemo.callback;

import android.view.View;

public interface ItemSelectListener {
    void onPositionSelected(int position);
    void onViewSelected(View view,int position);
}
