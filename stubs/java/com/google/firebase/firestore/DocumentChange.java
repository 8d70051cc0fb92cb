// Stand-in for the Cloud Firestore Android SDK (not served here): one change to a query's result in
// the in-process database.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

/**
 * Indexes are positions in the result as the earlier changes of the same snapshot left it: -1 for
 * the old index of an ADDED document and the new index of a REMOVED one.
 */
public class DocumentChange {
    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    private final QueryDocumentSnapshot document;
    private final Type type;
    private final int oldIndex;
    private final int newIndex;

    DocumentChange(QueryDocumentSnapshot document, Type type, int oldIndex, int newIndex) {
        this.document = document;
        this.type = type;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    @NonNull
    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    public int getOldIndex() {
        return oldIndex;
    }

    public int getNewIndex() {
        return newIndex;
    }
}
