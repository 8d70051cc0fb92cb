// Stand-in for the Appwrite Android SDK and server (not served here): a realtime subscription;
// close() stops its events.
package io.appwrite.models

class RealtimeSubscription(private val close: () -> Unit) {
    fun close() = close.invoke()
}
