/*
 * Part of the replacement of the Android-DDP library (im.delight.android.ddp), which no registry
 * serves, with the app's additions. Hears the answer to one method call, on the main thread: the
 * result as JSON text, or the error code as text ("101"), its reason and its details as JSON text.
 */
package im.delight.android.ddp;

public interface ResultListener {

    void onSuccess(String result);

    void onError(String error, String reason, String details);

}
