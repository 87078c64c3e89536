/*
 * Part of the replacement of the Android-DDP library (im.delight.android.ddp), which no registry
 * serves, with the app's additions (setTag/getTag). One document of a collection: the id exactly as
 * DDP sent it and the fields as HashMap, ArrayList, String, Integer/Long/Double and Boolean values.
 * Gson gives {"mId": ..., "mFields": {...}}, which callers read back; the tag is left out.
 */
package im.delight.android.ddp.db;

import java.util.HashMap;

public class Document {

    private final String mId;
    final HashMap<String, Object> mFields;
    private transient Object mTag;

    Document(String id, HashMap<String, Object> fields) {
        mId = id;
        mFields = fields;
    }

    public String getId() {
        return mId;
    }

    public Object getField(String name) {
        return mFields.get(name);
    }

    public boolean contains(String name) {
        return mFields.containsKey(name);
    }

    public Document setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

}
