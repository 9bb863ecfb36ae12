/*
 * Callback that receives a list of strings.
 */
package com.norrator.ebabydemo.callback;

import java.util.ArrayList;

public interface StringListCallback {

    public void onStringsReceived(ArrayList<String> strings);
}
