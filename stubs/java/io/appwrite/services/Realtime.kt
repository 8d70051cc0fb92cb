// Stand-in for the Appwrite Android SDK and server (not served here): subscriptions to
// LocalServer's channels; callbacks run on LocalServer's single realtime thread, never the main
// thread.
package io.appwrite.services

import io.appwrite.Client
import io.appwrite.LocalServer
import io.appwrite.models.RealtimeResponseEvent
import io.appwrite.models.RealtimeSubscription

class Realtime(client: Client) {
    fun subscribe(
        vararg channels: String,
        callback: (RealtimeResponseEvent<Any>) -> Unit,
    ): RealtimeSubscription = LocalServer.subscribe(channels.toList(), callback)
}
