/*
 * Turns incoming push messages into system notifications or, when the app is in the foreground,
 * into queued intents. onMessageReceived hands each message to senNotification, which picks
 * sendNotification when a notification payload is present and sendNotificationData for data-only
 * messages. The data path either posts a notification that opens the launcher activity, or stores
 * the payload in the static cachedPush list and sends a broadcast. Other code then reads the
 * oldest entry with getCachePush and drops it with deleteCachedPush. Images named by the
 * "image_url" data key are downloaded synchronously before posting.
 */
package com.tallavex.virtualmakeovertool.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.models.NotificationDataModel;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TallavexFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Shared by all callers across service instances; new entries go in at index 0, so the end of
     * the list always holds the oldest entry still queued.
     */
    private static List<Intent> cachedPush = new ArrayList<>();

    public static void deleteCachedPush() {
        if (!cachedPush.isEmpty()) {
            // The list is known to be non-empty here, so this always removes the last, oldest
            // entry. Example: pushes A then B give [B, A]; this removes A, leaving [B].
            cachedPush.remove(cachedPush.size() == 0 ? 0 : cachedPush.size() - 1);
        }
    }

    /**
     * Blocks the calling thread while downloading; an IOException is logged and yields null, as
     * does data that BitmapFactory cannot decode.
     */
    private Bitmap getBitmapfromUrl(String imageUrl) {
        L.d(imageUrl);
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            URL url = new URL(imageUrl);
            in = url.openStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            L.wtf(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns the oldest queued intent without removing it, or null when nothing is queued; pair
     * it with deleteCachedPush to move on to the next one.
     */
    public static Intent getCachePush() {
        return cachedPush.size() == 0 ? null : cachedPush.get(cachedPush.size() - 1);
    }

    private void senNotification(RemoteMessage remoteMessage) {
        Bitmap bitmapImage = null;

        if (remoteMessage.getNotification() != null) {
            // Message carries a notification payload
            L.d(remoteMessage.getData());
            // The image URL comes from the data map even in this branch; a failed download leaves
            // bitmapImage null.
            bitmapImage = getBitmapfromUrl(remoteMessage.getData().get("image_url"));
            sendNotification(remoteMessage, bitmapImage);
        } else {
            // Data-only message
            sendNotificationData(remoteMessage);
        }
    }

    private void sendNotification(RemoteMessage remoteMessageBody, Bitmap bitmapImage) {
        Intent intent = new Intent("com.tallavex.consumer.main.Splash");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notif_small)
                .setLargeIcon(largeIcon)
                .setContentTitle(remoteMessageBody.getNotification().getTitle())
                .setContentText(remoteMessageBody.getNotification().getBody())
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmapImage).setBigContentTitle(remoteMessageBody.getNotification()
                        .getTitle()).setSummaryText(remoteMessageBody.getNotification().getBody()))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(contentIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed id 0, so each notification-payload message replaces the previous one posted by
        // this path instead of stacking.
        mNotificationManager.notify(0, notificationBuilder.build());
    }

    private void sendNotificationData(RemoteMessage remoteMessageBody) {
        // In the background a notification is posted; in the foreground the payload is queued and
        // a broadcast is sent instead.
        if (!Utility.isAppOnForeground(this)) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());

            NotificationDataModel notificationData = null;
            // Any parse failure is swallowed, which leaves the extra null.
            try {
                notificationData = NotificationDataModel.objectFromData(remoteMessageBody.getData().get("notificationData"));
            } catch (Exception e) {
            }

            intent.putExtra("fromNotification", notificationData);
            // With request code 0 and FLAG_UPDATE_CURRENT, every data notification shares one
            // PendingIntent, so the extras of the latest message replace those of earlier ones.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("look_type", remoteMessageBody.getData().get("look_type")),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            Bitmap bitmapImage = getBitmapfromUrl(remoteMessageBody.getData().get("image_url"));

            // The big picture style is applied only when the image downloaded; otherwise no style
            // is set and the notification shows the title and body alone.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notif_small)         // Used For Small Icon
                    .setLargeIcon(largeIcon)        // Used For Large Icon
                    .setStyle(bitmapImage != null ? new NotificationCompat.BigPictureStyle().bigPicture(bitmapImage).setBigContentTitle(remoteMessageBody.getData().get("title"))
                            .setSummaryText(remoteMessageBody.getData().get("body")) : null)
                    .setAutoCancel(true)
                    .setContentTitle(remoteMessageBody.getData().get("title"))
                    .setContentText(remoteMessageBody.getData().get("body"))
                    .setCategory("msg")
                    .setSound(defaultSoundUri)
                    .setContentIntent(contentIntent);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

            // A random id keeps data notifications from replacing one another.
            notificationManager.notify(new Random().nextInt(Integer.MAX_VALUE), notificationBuilder.build());
        } else {
            Intent intent = new Intent();
            intent.putExtra("image_url", remoteMessageBody.getData().get("image_url"));
            intent.putExtra("title", remoteMessageBody.getData().get("title"));
            intent.putExtra("body", remoteMessageBody.getData().get("body"));
            intent.putExtra("look_type", remoteMessageBody.getData().get("look_type"));
            // Inserted at the front so getCachePush, which reads the end, returns entries oldest
            // first.
            cachedPush.add(0, intent);
            // The broadcast carries no extras; receivers reach the payload only through
            // getCachePush.
            sendBroadcast(new Intent("com.tallavex.SHOW_NOTIFICATION"));
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        L.d("Notification Arrived!");
        senNotification(remoteMessage);
    }
}
