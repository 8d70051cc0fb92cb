// Stand-in for the Cloud Firestore Android SDK (not served here): receives snapshots of the
// in-process database.
package com.google.firebase.firestore;

import androidx.annotation.Nullable;

public interface EventListener<T> {
    void onEvent(@Nullable T value, @Nullable FirebaseFirestoreException error);
}
