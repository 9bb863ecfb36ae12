/*
 * Callback given the new NetworkType when the network type changes.
 */
package com.norrator.ebabydemo.callback;

import com.norrator.ebabydemo.entity.NetworkType;

public interface NetworkTypeListener {
     void onNetworkChanged(NetworkType type);
}
