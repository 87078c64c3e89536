/*
 * Part of the replacement of the Android-DDP library (im.delight.android.ddp), which no registry
 * serves, with the app's additions (getInstance(Context), the artist-app flag). The app's one
 * Meteor client.
 */
package im.delight.android.ddp;

import android.content.Context;

import im.delight.android.ddp.db.Database;

public class MeteorSingleton extends Meteor {

    private static MeteorSingleton mInstance;

    private MeteorSingleton(Context context, String serverUri, Database database, boolean artistApp) {
        super(context, serverUri, database, artistApp);
    }

    /** Uses the shared in-memory database; not the artist app. */
    public static synchronized MeteorSingleton createInstance(Context context, String serverUri) {
        return createInstance(context, serverUri, MeteorConstants.getInMemoryDatabase(), false);
    }

    public static synchronized MeteorSingleton createInstance(Context context, String serverUri, Database database, boolean artistApp) {
        if (mInstance != null) {
            throw new IllegalStateException("An instance has already been created");
        }
        mInstance = new MeteorSingleton(context, serverUri, database, artistApp);
        return mInstance;
    }

    public static synchronized MeteorSingleton getInstance() {
        return mInstance;
    }

    /** Creates and connects the instance for MeteorConstants.WEBSOCKET_URL when there is none. */
    public static synchronized MeteorSingleton getInstance(Context context) {
        if (mInstance == null) {
            createInstance(context, MeteorConstants.WEBSOCKET_URL).connect();
        }
        return mInstance;
    }

    public static synchronized boolean hasInstance() {
        return mInstance != null;
    }

    public static synchronized void destroyInstance() {
        if (mInstance != null) {
            mInstance.disconnect();
            mInstance = null;
        }
    }

}
