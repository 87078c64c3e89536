/*
 * Callback with a single no-argument method, onSuccessCall, used to signal success to a listener.
 */
package com.tallavex.consumer.MyScreen;

public interface TabsOnSuccesCallback {
    void onSuccessCall();
}
