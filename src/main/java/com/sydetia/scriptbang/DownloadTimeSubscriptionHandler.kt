/*
 * Realtime callback that reads an Appwrite event payload and writes its count field into txt_times
 * on the main thread.
 */
package com.sydetia.scriptbang

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView

import io.appwrite.extensions.toJson
import io.appwrite.models.RealtimeResponseEvent

import org.json.JSONObject

internal class DownloadTimeSubscriptionHandler constructor(
    private val view: View
): (RealtimeResponseEvent<Any>) -> Unit{
    override fun invoke(it: RealtimeResponseEvent<Any>) {
        val json = JSONObject(it.payload.toJson())
        // getString accepts a numeric count here, while the later getInt needs a number or a
        // numeric string.
        Log.e("Appwrite", json.getString("count"))
        val txtTimes: TextView = view.findViewById(R.id.txt_times)
        Handler(Looper.getMainLooper()).post {
            txtTimes.text = "${json.getInt("count")}"
        }
    }
}
