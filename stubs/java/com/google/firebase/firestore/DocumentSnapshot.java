// Stand-in for the Cloud Firestore Android SDK (not served here): the data of one in-process
// document as it was when read.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    // Unchangeable; null when the document does not exist.
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    @NonNull
    public String getId() {
        return id;
    }

    // A copy of the fields, or null when the document does not exist.
    @Nullable
    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }

    // Built with valueType's no-arg constructor, each field set from the key of its name; null
    // when the document does not exist.
    @Nullable
    public <T> T toObject(@NonNull Class<T> valueType) {
        return data == null ? null : FirebaseFirestore.toObject(data, valueType);
    }
}
