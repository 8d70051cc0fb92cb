// Stand-in for the Cloud Firestore Android SDK (not served here): the in-process database has no
// metadata-only changes, so only EXCLUDE exists.
package com.google.firebase.firestore;

public enum MetadataChanges {
    EXCLUDE
}
