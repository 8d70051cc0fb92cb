// Stand-in for the Cloud Firestore Android SDK (not served here): one document of the in-process
// database, which may hold collections of its own.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(firestore, this.collectionPath + "/" + id + "/" + collectionPath);
    }

    // Replaces the whole document with the object (a Map, or a POJO through its getters); the
    // Task completes on the main looper.
    @NonNull
    public Task<Void> set(@NonNull Object data) {
        firestore.write(collectionPath, id, FirebaseFirestore.toMap(data));
        return FirebaseFirestore.completeLater(null);
    }

    // Reads the document now; the Task completes on the main looper. A missing document gives a
    // snapshot whose getData() is null.
    @NonNull
    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.completeLater(
                new DocumentSnapshot(id, firestore.read(collectionPath, id)));
    }
}
