/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService of the old Firebase API (served
 * only in androidx versions that lack these members): the service told when the registration
 * token changes. Nothing calls it here but a test or a run that makes the token change.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
