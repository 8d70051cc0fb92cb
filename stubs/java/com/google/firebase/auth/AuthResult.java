// Stand-in for the Firebase Auth Android SDK (not served here): the outcome of an in-process
// sign-in.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public interface AuthResult {
    @Nullable
    FirebaseUser getUser();
}
