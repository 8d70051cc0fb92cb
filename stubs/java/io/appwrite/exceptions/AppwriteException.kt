// Stand-in for the Appwrite Android SDK and server (not served here): the error the services throw,
// with the HTTP-like code Appwrite gives (404 missing, 409 id taken).
package io.appwrite.exceptions

class AppwriteException(
    override val message: String? = null,
    val code: Int? = null,
) : Exception(message)
