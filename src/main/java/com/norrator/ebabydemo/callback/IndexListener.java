/*
 * Callback notified with the new index whenever an index changes.
 */
package com.norrator.ebabydemo.callback;

public interface IndexListener {
     void onIndexChanged(int index);
}
