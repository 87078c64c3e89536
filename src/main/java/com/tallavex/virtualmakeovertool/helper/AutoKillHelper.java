package com.tallavex.virtualmakeovertool.helper;

import android.content.Context;
import android.content.Intent;

import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.Utility;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorConstants;

/**
 * Ends a login that the server no longer knows. Every screen that creates the shared Meteor client
 * adds this callback first. When the client connects without signing in again with its stored
 * login while the preferences still say the user is logged in, the stored login is dead: the
 * "force_logout" broadcast goes out, and the ForceLogout receiver clears the user and opens the
 * intro screen, as happens when an action finds no user id.
 */
public class AutoKillHelper implements MeteorCallback {

    private static final AutoKillHelper instance = new AutoKillHelper();
    private Context context;

    /**
     * Called once from the application's onCreate with the application context.
     */
    public static void initAutoKillHelper(Context context) {
        instance.context = context.getApplicationContext();
    }

    public static AutoKillHelper getInstance() {
        return instance;
    }

    @Override
    public void onConnect(boolean signedInAutomatically) {
        if (!signedInAutomatically && context != null
                && Utility.getPreferences(context, MeteorConstants.IS_LOG_IN).equals("true")) {
            L.d("stored login refused, logging out");
            context.sendBroadcast(new Intent(MeteorConstants.FORCE_LOGOUT).putExtra("error", "login expired"));
        }
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onException(Exception e) {
    }

    @Override
    public void onDataAdded(String collectionName, String documentID, String newValuesJson) {
    }

    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {
    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {
    }
}
