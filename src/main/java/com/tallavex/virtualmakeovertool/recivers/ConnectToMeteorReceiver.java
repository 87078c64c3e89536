/*
 * Reacts to any broadcast it is registered for by reconnecting the shared Meteor DDP client, but
 * only when the device has internet, a client already exists and that client is not connected.
 */
package com.tallavex.virtualmakeovertool.recivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallavex.virtualmakeovertool.utils.Utility;

import im.delight.android.ddp.MeteorSingleton;

public class ConnectToMeteorReceiver extends BroadcastReceiver {

        @Override
    public void onReceive(Context context, Intent intent) {

            if (Utility.isInternetConnected(context)) {
                // Only an already created client is reconnected; this receiver never creates one.
                if (MeteorSingleton.hasInstance()) {
                    if (!MeteorSingleton.getInstance().isConnected()) {
                        MeteorSingleton.getInstance().reconnect();
                    }
                }
            }

        }
    }
