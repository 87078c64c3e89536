/*
 * Finishes the activity it was built with whenever a broadcast with action "sd" arrives; getFilter
 * supplies the matching filter to register it with.
 */
package com.tallavex.virtualmakeovertool.recivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class CloseThisActivityReciver extends BroadcastReceiver {
    private Activity activity;
    public CloseThisActivityReciver(Activity activity) {
        this.activity = activity;

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("sd")) {
            // A receiver built with a null activity ignores the broadcast.
            if (activity != null)
                activity.finish();
        }
    }

    /**
     * Returns a new filter on each call, matching only the "sd" action checked in onReceive.
     */
    public static IntentFilter getFilter() {

        IntentFilter intentFilter = new IntentFilter("sd");
        return intentFilter;
    }

}
