/*
 * Receives JPush alias-operation results, lets the base receiver process each one first, and then
 * logs the alias carried in the result.
 */
package com.norrator.ebabydemo.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.norrator.ebabydemo.utils.Logger;

public class JpushReceiver extends JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Logger.logError(" -----" + jPushMessage.getAlias());
    }

}
