// Stand-in for the Appwrite Android SDK and server (not served here): anonymous sign-in makes a
// session for a fresh user id.
package io.appwrite.services

import io.appwrite.Client
import io.appwrite.models.Session
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Account(client: Client) {
    suspend fun createAnonymousSession(): Session = withContext(Dispatchers.IO) {
        Session(id = UUID.randomUUID().toString(), userId = UUID.randomUUID().toString())
    }
}
