/*
 * Base application class that, on start-up, registers an activity lifecycle tracker and
 * initialises the asset cache and bitmap compressor with the application context.
 */
package com.tallavex.virtualmakeovertool;

import com.tallavex.virtualmakeovertool.helper.ActivityTracker;
import com.tallavex.virtualmakeovertool.helper.AssetCache;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.BitmapCompreser;

import im.delight.android.ddp.MeteorApplicationWrapper;

public abstract class ApplicationWrapper extends MeteorApplicationWrapper {
    public ActivityTracker activityTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        activityTracker=new ActivityTracker();
        registerActivityLifecycleCallbacks(activityTracker);
        // Both inits run after super.onCreate(), so the parent wrapper is set up first.
        AssetCache.init(this);
        BitmapCompreser.init(this);
    }
}
