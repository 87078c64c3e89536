/*
 * Part of the replacement of the Android-DDP library (im.delight.android.ddp), which no registry
 * serves, with the app's additions. Connection and data events of a Meteor client, on the main thread.
 */
package im.delight.android.ddp;

public interface MeteorCallback {

    void onConnect(boolean signedInAutomatically);

    void onDisconnect();

    void onException(Exception e);

    void onDataAdded(String collectionName, String documentID, String newValuesJson);

    void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson);

    void onDataRemoved(String collectionName, String documentID);

}
