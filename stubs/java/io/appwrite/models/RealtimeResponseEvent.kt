// Stand-in for the Appwrite Android SDK and server (not served here): one realtime event; for a
// document write the payload is the document's data map.
package io.appwrite.models

class RealtimeResponseEvent<T>(
    val events: List<String>,
    val channels: List<String>,
    val timestamp: String,
    val payload: T,
)
