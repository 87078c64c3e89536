/*
 * Part of the replacement of the Android-DDP library (im.delight.android.ddp), which no registry
 * serves, with the app's additions. Keeps the collections in memory.
 */
package im.delight.android.ddp.db.memory;

import java.util.HashMap;

import im.delight.android.ddp.db.Collection;
import im.delight.android.ddp.db.Database;

public class InMemoryDatabase implements Database {

    private final HashMap<String, Collection> mCollections = new HashMap<>();

    @Override
    public synchronized Collection getCollection(String name) {
        Collection collection = mCollections.get(name);
        if (collection == null) {
            collection = new Collection();
            mCollections.put(name, collection);
        }
        return collection;
    }

}
