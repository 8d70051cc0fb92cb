// Stand-in for the Cloud Firestore Android SDK (not served here): the error type of snapshot
// listeners (the in-process database raises none).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(@NonNull String detailMessage) {
        super(detailMessage);
    }
}
