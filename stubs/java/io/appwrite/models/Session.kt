// Stand-in for the Appwrite Android SDK and server (not served here): an account session.
package io.appwrite.models

class Session(
    val id: String,
    val userId: String,
)
