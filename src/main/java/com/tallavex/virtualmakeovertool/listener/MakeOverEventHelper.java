/*
 * Broadcast receiver base that turns two intent actions into two abstract callbacks. Subclasses
 * implement both callbacks and register with the filter from getIntentFilter so that only those
 * actions arrive; onReceive then sends each action to its matching method.
 */
package com.tallavex.virtualmakeovertool.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class MakeOverEventHelper extends BroadcastReceiver {
    public static final String ACTION_ADDTOCOLLECTIONS="A";
    public static final String ACTION_SAVETOALBUMS="B";

    public MakeOverEventHelper() {
         }

    /**
     * Builds a fresh filter on each call, holding both action constants; a subclass registered
     * without it receives neither action, so neither callback fires.
     */
    public static IntentFilter getIntentFilter(){
        IntentFilter filter=new IntentFilter();
        filter.addAction(ACTION_ADDTOCOLLECTIONS);
        filter.addAction(ACTION_SAVETOALBUMS);
        return filter;
    }

    public abstract void onAddToCollectionClicked();
    public abstract void onSaveToAlbumsClicked();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions other than the two constants match no case and are ignored.
        switch (intent.getAction()){
            case ACTION_ADDTOCOLLECTIONS:
                onAddToCollectionClicked();
                break;

            case ACTION_SAVETOALBUMS:
                onSaveToAlbumsClicked();
                break;


        }
    }
}
