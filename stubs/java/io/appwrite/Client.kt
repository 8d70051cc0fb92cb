// Stand-in for the Appwrite Android SDK and server (not served here): the client only keeps the
// endpoint and project it is given; every service works on the in-process LocalServer and never
// contacts the endpoint.
package io.appwrite

import android.content.Context

class Client(context: Context) {
    private var endpoint = ""
    private var project = ""

    fun setEndpoint(endpoint: String): Client {
        this.endpoint = endpoint
        return this
    }

    fun setProject(project: String): Client {
        this.project = project
        return this
    }
}
