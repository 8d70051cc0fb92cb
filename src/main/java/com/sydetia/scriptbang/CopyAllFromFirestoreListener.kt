/*
 * Copies each document of a Firestore query snapshot into the Appwrite DownTime collection of
 * refineDB. Each copy is keyed by a cleaned form of the Firestore id and stores the document's
 * times field as count. The class is used as a snapshot callback, and an empty snapshot writes
 * nothing.
 */
package com.sydetia.scriptbang

import android.util.Log

import com.google.firebase.firestore.QuerySnapshot

import io.appwrite.services.Databases

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class CopyAllFromFirestoreListener constructor(
    private val databases: Databases,
): (QuerySnapshot) -> Unit {
    override fun invoke(
        snapshot: QuerySnapshot
    ) {
        if (!snapshot.isEmpty) {
            val documents =  snapshot.documents
            for (snap in documents) {
                Log.e("Appwrite", snap.id)
                val key =  snap.id // String
                // Drop empty parts and the "Refine Bang Bang" parts from the key
                val keyList = key.split("-")
                var keyMod = ""
                for (i in keyList) {
                    // Only whole segments are dropped and every kept segment gets a trailing dash,
                    // so "A--Refine Bang Bang-B" becomes "A-B-".
                    if (i != "Refine Bang Bang" && i != "") {
                        Log.e("AppwriteStoreChar", i)
                        keyMod += "$i-"
                    }
                }
                Log.e("AppwriteStore", keyMod)
                // Each document gets its own coroutine that waits five seconds before writing; any
                // exception from the write is only logged.
                GlobalScope.launch {
                    delay(5000L)
                    try {
                        databases.createDocument(
                            databaseId = "refineDB",
                            collectionId =  "DownTime",
                            documentId = keyMod,
                            data = mapOf(
                                "count" to snap.data?.get("times"),
                            )
                        )
                    } catch (e: Exception) {
                        Log.e("AppwriteError", e.toString())
                    }

                }
            }
        }
    }
}
