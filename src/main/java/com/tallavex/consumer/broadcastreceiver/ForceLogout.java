/*
 * Resets the stored login state and sends the user back to IntroActivity when a broadcast arrives.
 * onReceive passes the intent's "error" extra to L.d, then calls saveUserDetails before starting
 * the activity, so the preference writes are issued before the new screen is requested.
 */
package com.tallavex.consumer.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.login.IntroActivity;
import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.MeteorConstants;

public class ForceLogout extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        L.d("force logout", "force logout " + intent.getStringExtra("error"));
        saveUserDetails(context);
        Intent loginIntent = new Intent(context, IntroActivity.class);
        // NEW_TASK is needed because a receiver's Context is not an Activity. CLEAR_TASK empties
        // that task first, so Back cannot return to screens left over from the old session.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(loginIntent);
    }

    /**
     * user_id and user_photo are set to empty strings and the two names to null. The login and
     * profile flags are stored as the string "false", not as a boolean.
     */
    private void saveUserDetails(Context context) {
        Utility.addPreferences(context, "user_id", "");
        Utility.addPreferences(context, "first_name", null);
        Utility.addPreferences(context, "last_name", null);
        Utility.addPreferences(context, MeteorConstants.IS_LOG_IN, "false");
        Utility.addPreferences(context, "is_profile_filled", "false");
        Utility.addPreferences(context, "user_photo", "");
    }
}
