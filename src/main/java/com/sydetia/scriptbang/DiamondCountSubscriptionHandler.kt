/*
 * Realtime callback that reads an Appwrite event payload as JSON and shows dia_count in the given
 * view; on screens other than the main one it also shows dia_tic_count. Views are looked up on the
 * calling thread, but their text is set inside a post to the main looper.
 */
package com.sydetia.scriptbang

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

import io.appwrite.extensions.toJson
import io.appwrite.models.RealtimeResponseEvent

import org.json.JSONObject

internal class DiamondCountSubscriptionHandler constructor(
    private val isMainScreen: Boolean,
    private val view: View,
): (RealtimeResponseEvent<Any>) -> Unit{
    override fun invoke(it: RealtimeResponseEvent<Any>) {
        // The payload is serialized back to JSON text so that org.json can read its fields.
        val json = JSONObject(it.payload.toJson())
        // Only the main screen lacks the second diamond counter and the ticket counter
        if (!isMainScreen) {
            val txtDiaCount: TextView = view.findViewById(R.id.txt_dia_count)
            val txtDiaCount2: TextView = view.findViewById(R.id.txt_dia_count_2)
            val txtDiaTicCount: TextView = view.findViewById(R.id.txt_diamond_tic_count)
            Handler(Looper.getMainLooper()).post {
                // getInt throws if the key is missing or not numeric.
                txtDiaCount.text = "${json.getInt("dia_count")}"
                // The same dia_count value fills both diamond counters.
                txtDiaCount2.text = "${json.getInt("dia_count")}"
                txtDiaTicCount.text = "${json.getInt("dia_tic_count")}"
            }
        } else {
            val txtDiaCount: TextView = view.findViewById(R.id.txt_dia_count)
            Handler(Looper.getMainLooper()).post {
                txtDiaCount.text = "${json.getInt("dia_count")}"
            }
        }
    }
}
