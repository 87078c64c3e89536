/*
 * A single instance, created when the class loads and reached through getInstance, serves wherever
 * a DDP ResultListener is needed; both callbacks are empty, so results and errors are ignored.
 */
package com.tallavex.consumer.Utils;

import im.delight.android.ddp.ResultListener;

/**
 The singleton class for handling force logout like scenarios.
 */

public class ForceLogoutHelper implements ResultListener {

    private static final ForceLogoutHelper ourInstance = new ForceLogoutHelper();

    public static ForceLogoutHelper getInstance() {
        return ourInstance;
    }

    private ForceLogoutHelper() {
    }

    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onError(String error, String reason, String details) {

    }
}
