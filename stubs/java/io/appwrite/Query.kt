// Stand-in for the Appwrite Android SDK and server (not served here): queries are small JSON texts
// ({"method":..., "attribute":..., "values":[...]}), as the SDK sends them, which LocalServer reads.
package io.appwrite

import com.google.gson.Gson

object Query {
    private val gson = Gson()

    fun equal(attribute: String, value: Any): String =
        gson.toJson(mapOf("method" to "equal", "attribute" to attribute, "values" to listOf(value)))

    fun orderDesc(attribute: String): String =
        gson.toJson(mapOf("method" to "orderDesc", "attribute" to attribute))

    fun limit(limit: Int): String =
        gson.toJson(mapOf("method" to "limit", "values" to listOf(limit)))
}
