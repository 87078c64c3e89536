/*
 * Part of the replacement of the Android-DDP library (im.delight.android.ddp), which no registry
 * serves, with the app's additions. The client's local copy of the subscribed collections.
 */
package im.delight.android.ddp.db;

public interface Database {

    /** Never null: a collection the server has not filled yet is empty. */
    Collection getCollection(String name);

}
