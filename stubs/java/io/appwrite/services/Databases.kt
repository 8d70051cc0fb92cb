// Stand-in for the Appwrite Android SDK and server (not served here): document calls answered by
// the in-process LocalServer. Each call suspends and is answered on the server's own thread.
package io.appwrite.services

import io.appwrite.Client
import io.appwrite.LocalServer
import io.appwrite.models.Document
import io.appwrite.models.DocumentList

class Databases(client: Client) {
    suspend fun listDocuments(
        databaseId: String,
        collectionId: String,
        queries: List<String>? = null,
    ): DocumentList<Map<String, Any>> = LocalServer.answer {
        LocalServer.list(databaseId, collectionId, queries ?: emptyList())
    }

    suspend fun getDocument(
        databaseId: String,
        collectionId: String,
        documentId: String,
    ): Document<Map<String, Any>> = LocalServer.answer {
        LocalServer.get(databaseId, collectionId, documentId)
    }

    suspend fun createDocument(
        databaseId: String,
        collectionId: String,
        documentId: String,
        data: Any,
    ): Document<Map<String, Any>> = LocalServer.answer {
        LocalServer.create(databaseId, collectionId, documentId, data as Map<*, *>)
    }

    suspend fun updateDocument(
        databaseId: String,
        collectionId: String,
        documentId: String,
        data: Any? = null,
    ): Document<Map<String, Any>> = LocalServer.answer {
        LocalServer.update(databaseId, collectionId, documentId, data as Map<*, *>?)
    }
}
