/*
 * Stand-in for com.facebook.CallbackManager (and its Factory) of the Facebook SDK (a sign-in
 * service no registry serves for this build). The app creates one and forwards its activity
 * results to it.
 */
package com.facebook;

import android.content.Intent;

/**
 * The real SDK signs in and shares through an activity of its own and hands that activity's result
 * to the callbacks registered here. The stand-in starts no activity: the login and the dialogs
 * report to their callbacks themselves, so no result that reaches onActivityResult is the SDK's.
 */
public class CallbackManager {

    private CallbackManager() {
    }

    /**
     * Returns true when the result belonged to the SDK; none does here.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
