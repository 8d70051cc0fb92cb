// Stand-in for the Appwrite Android SDK and server (not served here): anonymous sign-in makes a
// session for a fresh user id.
package io.appwrite.services

import io.appwrite.Client
import io.appwrite.LocalServer
import io.appwrite.models.Session
import java.util.UUID

class Account(client: Client) {
    suspend fun createAnonymousSession(): Session = LocalServer.answer {
        Session(id = UUID.randomUUID().toString(), userId = UUID.randomUUID().toString())
    }
}
