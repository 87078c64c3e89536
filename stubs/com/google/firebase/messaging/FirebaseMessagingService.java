/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService of the old Firebase API
 * (served only in androidx versions that lack these members): the service a push is delivered to.
 * Nothing delivers pushes here but a test or a run that calls onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
