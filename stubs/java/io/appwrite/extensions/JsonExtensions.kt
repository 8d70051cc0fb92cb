// Stand-in for the Appwrite Android SDK and server (not served here): the SDK's JSON helper.
package io.appwrite.extensions

import com.google.gson.Gson

private val gson = Gson()

fun Any.toJson(): String = gson.toJson(this)
