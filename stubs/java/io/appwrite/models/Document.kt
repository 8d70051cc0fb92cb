// Stand-in for the Appwrite Android SDK and server (not served here): one document; data holds the
// fields plus "$id", "$createdAt", "$updatedAt", "$collectionId" and "$databaseId".
package io.appwrite.models

class Document<T>(
    val id: String,
    val collectionId: String,
    val databaseId: String,
    val createdAt: String,
    val updatedAt: String,
    val data: T,
)
