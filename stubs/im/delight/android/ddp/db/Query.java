/*
 * Part of the replacement of the Android-DDP library (im.delight.android.ddp), which no registry
 * serves, with the app's additions (whereNestedFeild). Narrows a collection's documents, one
 * condition after another.
 */
package im.delight.android.ddp.db;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    private final List<Document> mDocuments;

    Query(List<Document> documents) {
        mDocuments = documents;
    }

    public Query whereEqual(String field, Object value) {
        mDocuments.removeIf(document -> !Objects.equals(document.mFields.get(field), value));
        return this;
    }

    /** Keeps the documents whose field is an object with subField equal to value. */
    public Query whereNestedFeild(String field, String subField, Object value) {
        mDocuments.removeIf(document -> !(document.mFields.get(field) instanceof Map
                && Objects.equals(((Map<?, ?>) document.mFields.get(field)).get(subField), value)));
        return this;
    }

    public Document[] find() {
        return mDocuments.toArray(new Document[0]);
    }

}
