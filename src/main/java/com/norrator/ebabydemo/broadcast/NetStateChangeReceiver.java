/*
 * Relays connectivity-change broadcasts to network-type listeners through one shared receiver
 * instance. register and unregister attach that instance to a Context, and addListener and
 * removeListener edit its listener list. On each matching broadcast, onReceive asks NetworkUtils
 * for the current type and calls every listener in insertion order.
 */
package com.norrator.ebabydemo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import com.norrator.ebabydemo.callback.NetworkTypeListener;
import com.norrator.ebabydemo.entity.NetworkType;
import com.norrator.ebabydemo.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NetStateChangeReceiver extends BroadcastReceiver
{
    /**
     * Shared by every static method through the single instance; addListener keeps null and
     * duplicate entries out of it.
     */
    private List<NetworkTypeListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()))
        {
            notifyListeners(NetworkUtils.getNetworkType(context));
        }
    }

    public static void register(@NonNull Context context)
    {
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Registers the holder's instance, so the listeners added through the static methods are
        // the ones notified; calling unregister without a prior register makes Android throw
        // IllegalArgumentException.
        context.registerReceiver(NetStateChangeReceiver.SingletonHolder.INSTANCE, filter);
    }

    public static void unregister(@NonNull Context context)
    {
        context.unregisterReceiver(NetStateChangeReceiver.SingletonHolder.INSTANCE);
    }

    public static void addListener(NetworkTypeListener listener)
    {
        if (listener == null) {
            return;
        }
        // contains uses equals, so a listener that is already present is not added a second time
        // and is notified once per broadcast.
        if (!SingletonHolder.INSTANCE.listeners.contains(listener)) {
            SingletonHolder.INSTANCE.listeners.add(listener);
        }
    }

    public static void removeListener(NetworkTypeListener listener)
    {
        if (listener == null) {
            return;
        }
        if (SingletonHolder.INSTANCE.listeners == null) {
            return;
        }
        SingletonHolder.INSTANCE.listeners.remove(listener);
    }

    private void notifyListeners(NetworkType type)
    {
        for (NetworkTypeListener listener : listeners) {
            listener.onNetworkChanged(type);
        }
    }

    //使用单例模式
    private static class SingletonHolder
    {
        private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
    }
}
