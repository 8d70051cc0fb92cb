// Stand-in for the Appwrite Android SDK and server (not served here): a page of documents; total
// counts every match, before the limit.
package io.appwrite.models

class DocumentList<T>(
    val total: Long,
    val documents: List<Document<T>>,
)
