// Stand-in for the Appwrite Android SDK and server (not served here): the in-process server behind
// Databases and Realtime. Documents are kept per database/collection in memory; each document's
// data holds its fields plus "$id", "$createdAt", "$updatedAt", "$collectionId" and "$databaseId".
// Every create/update sends an event to the subscribers of
// "databases.<db>.collections.<col>.documents.<id>" on a single realtime thread.
package io.appwrite

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import io.appwrite.exceptions.AppwriteException
import io.appwrite.models.Document
import io.appwrite.models.DocumentList
import io.appwrite.models.RealtimeResponseEvent
import io.appwrite.models.RealtimeSubscription
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.Executors
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object LocalServer {
    private const val DEFAULT_LIMIT = 25

    // Integral JSON numbers (seeds, query values) stay Long, not 1.0.
    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    private val stampFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
    private val realtimeThread = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "appwrite-realtime").apply { isDaemon = true }
    }
    private val requestThread = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "appwrite-server").apply { isDaemon = true }
    }

    /**
     * Answers a call later on the server's own thread, one call at a time, like a request to a
     * remote server: the caller always suspends, so a Java caller's Continuation is resumed.
     */
    internal suspend fun <T> answer(call: () -> T): T = suspendCoroutineUninterceptedOrReturn { cont ->
        requestThread.execute { cont.intercepted().resumeWith(runCatching(call)) }
        COROUTINE_SUSPENDED
    }

    // Guards collections, subscriptions and lastStamp.
    private val lock = Any()
    // "<databaseId>/<collectionId>" -> documents by id, in creation order
    private val collections = HashMap<String, LinkedHashMap<String, MutableMap<String, Any?>>>()
    private val subscriptions = ArrayList<Subscription>()
    private var lastStamp = 0L

    private class Subscription(
        val channels: List<String>,
        val callback: (RealtimeResponseEvent<Any>) -> Unit,
    )

    /** Drops every document and every subscription. */
    @JvmStatic
    fun reset() {
        synchronized(lock) {
            collections.clear()
            subscriptions.clear()
        }
    }

    /**
     * reset, then stores the documents of {"<databaseId>": {"<collectionId>": [{"$id": ..., fields}]}}.
     * A document without "$createdAt"/"$updatedAt" gets them set.
     */
    @JvmStatic
    fun loadSeed(json: String) {
        val seedType = object : TypeToken<Map<String, Map<String, List<Map<String, Any?>>>>>() {}.type
        val seed: Map<String, Map<String, List<Map<String, Any?>>>> = gson.fromJson(json, seedType)
        synchronized(lock) {
            collections.clear()
            subscriptions.clear()
            for ((databaseId, seedCollections) in seed) {
                for ((collectionId, documents) in seedCollections) {
                    val stored = collection(databaseId, collectionId)
                    for (document in documents) {
                        val data = LinkedHashMap(document)
                        val createdAt = data["\$createdAt"] ?: nextStamp()
                        data["\$createdAt"] = createdAt
                        data["\$updatedAt"] = data["\$updatedAt"] ?: createdAt
                        data["\$collectionId"] = collectionId
                        data["\$databaseId"] = databaseId
                        stored[data["\$id"].toString()] = data
                    }
                }
            }
        }
    }

    internal fun list(
        databaseId: String,
        collectionId: String,
        queries: List<String>,
    ): DocumentList<Map<String, Any>> {
        var matches: List<Map<String, Any?>> =
            synchronized(lock) { collection(databaseId, collectionId).values.map { LinkedHashMap(it) } }
        var order: Comparator<Map<String, Any?>>? = null
        var limit = DEFAULT_LIMIT
        val queryType = object : TypeToken<Map<String, Any?>>() {}.type
        for (text in queries) {
            val query: Map<String, Any?> = gson.fromJson(text, queryType)
            val attribute = query["attribute"]?.toString()
            val values = query["values"] as List<*>?
            when (query["method"]) {
                "equal" -> matches = matches.filter { document ->
                    values.orEmpty().any { same(document[attribute], it) }
                }
                "orderDesc" -> {
                    val desc = Comparator<Map<String, Any?>> { a, b -> compareFields(b[attribute], a[attribute]) }
                    order = order?.then(desc) ?: desc
                }
                "limit" -> limit = (values!![0] as Number).toInt()
            }
        }
        val sorted = order?.let { matches.sortedWith(it) } ?: matches
        return DocumentList(matches.size.toLong(), sorted.take(limit).map { toDocument(it) })
    }

    internal fun get(databaseId: String, collectionId: String, documentId: String): Document<Map<String, Any>> =
        synchronized(lock) {
            val data = collection(databaseId, collectionId)[documentId] ?: throw notFound()
            toDocument(LinkedHashMap(data))
        }

    internal fun create(
        databaseId: String,
        collectionId: String,
        documentId: String,
        fields: Map<*, *>,
    ): Document<Map<String, Any>> = synchronized(lock) {
        val stored = collection(databaseId, collectionId)
        if (stored.containsKey(documentId)) {
            throw AppwriteException("Document with the requested ID already exists.", 409)
        }
        val data = LinkedHashMap<String, Any?>()
        for ((key, value) in fields) data[key.toString()] = value
        val stamp = nextStamp()
        data["\$id"] = documentId
        data["\$createdAt"] = stamp
        data["\$updatedAt"] = stamp
        data["\$collectionId"] = collectionId
        data["\$databaseId"] = databaseId
        stored[documentId] = data
        publish(data, "create")
        toDocument(LinkedHashMap(data))
    }

    internal fun update(
        databaseId: String,
        collectionId: String,
        documentId: String,
        fields: Map<*, *>?,
    ): Document<Map<String, Any>> = synchronized(lock) {
        val data = collection(databaseId, collectionId)[documentId] ?: throw notFound()
        if (fields != null) {
            for ((key, value) in fields) data[key.toString()] = value
        }
        data["\$updatedAt"] = nextStamp()
        publish(data, "update")
        toDocument(LinkedHashMap(data))
    }

    internal fun subscribe(
        channels: List<String>,
        callback: (RealtimeResponseEvent<Any>) -> Unit,
    ): RealtimeSubscription {
        val subscription = Subscription(channels, callback)
        synchronized(lock) { subscriptions.add(subscription) }
        return RealtimeSubscription { synchronized(lock) { subscriptions.remove(subscription) } }
    }

    // Callers hold lock.
    private fun collection(databaseId: String, collectionId: String) =
        collections.getOrPut("$databaseId/$collectionId") { LinkedHashMap() }

    // Callers hold lock. Each stamp is at least 1 ms after the previous one. A stamp on a whole
    // minute is moved 1 ms on, because OffsetDateTime.toString would print it without seconds,
    // which Instant.parse refuses.
    private fun nextStamp(): String {
        var millis = maxOf(System.currentTimeMillis(), lastStamp + 1)
        if (millis % 60_000L == 0L) millis++
        lastStamp = millis
        return stampFormat.format(Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC))
    }

    // Callers hold lock. The payload is a copy of the data, taken now.
    private fun publish(data: Map<String, Any?>, action: String) {
        val channel = "databases.${data["\$databaseId"]}.collections.${data["\$collectionId"]}" +
            ".documents.${data["\$id"]}"
        val event = RealtimeResponseEvent<Any>(
            events = listOf("$channel.$action"),
            channels = listOf(channel),
            timestamp = data["\$updatedAt"].toString(),
            payload = LinkedHashMap(data),
        )
        for (subscription in subscriptions) {
            if (channel in subscription.channels) {
                realtimeThread.execute {
                    // A subscription closed (or reset) after the write gets no more events.
                    if (synchronized(lock) { subscription in subscriptions }) subscription.callback(event)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun toDocument(data: Map<String, Any?>): Document<Map<String, Any>> = Document(
        id = data["\$id"].toString(),
        collectionId = data["\$collectionId"].toString(),
        databaseId = data["\$databaseId"].toString(),
        createdAt = data["\$createdAt"].toString(),
        updatedAt = data["\$updatedAt"].toString(),
        data = data as Map<String, Any>,
    )

    private fun notFound() = AppwriteException("Document with the requested ID could not be found.", 404)

    // Equal numbers match whatever their type (1 and 1.0); anything else compares as text.
    private fun same(field: Any?, value: Any?): Boolean =
        if (field is Number && value is Number) field.toDouble() == value.toDouble()
        else field?.toString() == value?.toString()

    // Numbers compare numerically, anything else as text; a missing value sorts lowest.
    private fun compareFields(a: Any?, b: Any?): Int =
        if (a is Number && b is Number) a.toDouble().compareTo(b.toDouble())
        else compareValues(a?.toString(), b?.toString())
}
