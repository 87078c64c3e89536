/*
 * Opens HashTagSearchActivity when a broadcast arrives. The broadcast's "keyword" string extra is
 * copied onto the launch intent unchanged, and is null when absent.
 */
package com.tallavex.consumer.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallavex.consumer.blogger.HashTagSearchActivity;

public class ReceiverTostartHashtagSearchActivityFromModule extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentModule = new Intent(context, HashTagSearchActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the receiver's Context is not an Activity.
        intentModule.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentModule.putExtra("keyword",intent.getStringExtra("keyword"));
        context.startActivity(intentModule);
    }
}
