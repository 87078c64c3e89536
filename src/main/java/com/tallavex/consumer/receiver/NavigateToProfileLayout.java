/*
 * Broadcast receiver that, on any broadcast it gets, sets MainTabs.redirectFromEditProifle to 4
 * without reading the intent.
 */
package com.tallavex.consumer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallavex.consumer.helper.MainTabs;

public class NavigateToProfileLayout extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MainTabs.redirectFromEditProifle = 4;
    }
}
