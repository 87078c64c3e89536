/*
 * Reacts to the install referrer broadcast by reading its "referrer" string extra. Only a referrer
 * that is non-empty after trimming and contains "post" goes further. That value is stored on the
 * BloggerDataController singleton and passed as the same extra to Splash. Any other value does
 * nothing.
 */
package com.tallavex.consumer.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tallavex.consumer.blogger.BloggerDataController;
import com.tallavex.consumer.main.Splash;

/**
 * Receives the install referrer and opens the splash screen when it points to a post.
 */
public class InstallReferrer extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrerString = intent.getStringExtra("referrer");
        if (referrerString != null) {
            Log.d("MyApp", "Received the following intent " + referrerString);
        }

        // The string is trimmed only for these tests. For example, " post_42 " passes, while
        // "utm_source=ad" is ignored. A null referrer is rejected before trim is reached.
        if (referrerString != null && !referrerString.trim().isEmpty() && referrerString.trim().contains("post")) {
            Intent launchIntent = new Intent(context, Splash.class);
            // The untrimmed string goes both to the singleton and to the extra, so both carry the
            // same value.
            BloggerDataController.getInstance().setReferrerString(referrerString);
            launchIntent.putExtra("referrer", referrerString);
            // Starting an activity from a receiver's Context requires a new task.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }
}
