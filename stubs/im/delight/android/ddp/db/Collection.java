/*
 * Part of the replacement of the Android-DDP library (im.delight.android.ddp), which no registry
 * serves, with the app's additions (getDocumentAtIndex). The documents of one collection in the
 * order the server added them; Meteor applies the DDP added/changed/removed messages here.
 */
package im.delight.android.ddp.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Collection {

    private final LinkedHashMap<String, Document> mDocuments = new LinkedHashMap<>();

    public Document getDocument(String id) {
        return mDocuments.get(id);
    }

    public Document getDocumentAtIndex(int index) {
        return new ArrayList<>(mDocuments.values()).get(index);
    }

    public int count() {
        return mDocuments.size();
    }

    public Query whereEqual(String field, Object value) {
        return new Query(new ArrayList<>(mDocuments.values())).whereEqual(field, value);
    }

    public Query whereNestedFeild(String field, String subField, Object value) {
        return new Query(new ArrayList<>(mDocuments.values())).whereNestedFeild(field, subField, value);
    }

    /** A document added again (after a reconnect) keeps its instance and takes the new fields. */
    public void add(String id, HashMap<String, Object> fields) {
        Document document = mDocuments.get(id);
        if (document == null) {
            mDocuments.put(id, new Document(id, fields));
        } else {
            document.mFields.clear();
            document.mFields.putAll(fields);
        }
    }

    public void change(String id, HashMap<String, Object> fields, List<Object> cleared) {
        Document document = mDocuments.get(id);
        if (document != null) {
            document.mFields.putAll(fields);
            document.mFields.keySet().removeAll(cleared);
        }
    }

    public void remove(String id) {
        mDocuments.remove(id);
    }

}
