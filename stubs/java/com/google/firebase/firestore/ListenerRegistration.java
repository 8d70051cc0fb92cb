// Stand-in for the Cloud Firestore Android SDK (not served here): stops a snapshot listener of the
// in-process database.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
