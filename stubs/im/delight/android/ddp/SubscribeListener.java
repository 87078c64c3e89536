/*
 * Part of the replacement of the Android-DDP library (im.delight.android.ddp), which no registry
 * serves, with the app's additions. Hears when a subscription is ready or refused, on the main thread.
 */
package im.delight.android.ddp;

public interface SubscribeListener {

    void onSuccess();

    void onError(String error, String reason, String details);

}
