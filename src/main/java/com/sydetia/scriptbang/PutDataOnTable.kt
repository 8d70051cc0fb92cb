package com.sydetia.scriptbang

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import com.google.gson.Gson

import io.appwrite.Query
import io.appwrite.exceptions.AppwriteException
import io.appwrite.extensions.toJson
import io.appwrite.services.Databases

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import org.json.JSONArray
import org.json.JSONObject

/**
 * Rebuilds the withdraw history table as a header row plus up to ten of this device's records,
 * newest date first. Appwrite errors are only printed, and other exceptions reach the caller.
 */
suspend fun appwrite.putDataOnTable(
    databases: Databases,
    context: Context,
    view: View
) {
    try {
        val documentList = databases.listDocuments(
            databaseId = "refineDB",
            collectionId = "withdraw",
            queries = listOf(
                Query.equal(
                    attribute = "uid",
                    value = getDeviceId(context)
                ),
                Query.orderDesc("date"),
                Query.limit(10)
            )
        )
        val gson =  Gson()
        // Round trip through Gson turns the typed result into a plain map, so its "documents" list
        // can be read as a JSONArray.
        val json = gson.toJson(documentList)
        val map: Map<String, Any> = gson.fromJson(json, PutDataOnTableMapType().type)
        val dataList = JSONArray(map["documents"]?.toJson())
        val table = view.findViewById<TableLayout>(R.id.table_withdraw_history)
        // The main looper runs posts in order, so clearing the table and adding the header always
        // come before the data rows queued below.
        Handler(Looper.getMainLooper()).post {
            table.removeAllViews()
            // Creating a new table row and defining layout parameters
            var row = TableRow(context)
            row.layoutParams = TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT
            )

            // Creating a new text view for the date header
            // and defining its layout
            var dateText = TextView(context)
            // Header cells are bold; data cells use the same layout without bold.
            dateText.setTextColor(Color.BLACK)
            dateText.setTypeface(null, Typeface.BOLD)
            dateText.layoutParams = TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT
            )
            dateText.text = "Date"
            // setPadding takes pixels, not dp.
            dateText.setPadding(16, 16, 16, 16)

            // Adding the text view to the row
            row.addView(dateText)

            // Creating a new text view for the game ID header
            // and defining its layout
            var gameIdText = TextView(context)
            gameIdText.setTextColor(Color.BLACK)
            gameIdText.setTypeface(null, Typeface.BOLD)
            gameIdText.layoutParams = TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT
            )
            gameIdText.text = "Game ID"
            gameIdText.setPadding(16, 16, 16, 16)

            // Adding the text view to the row
            row.addView(gameIdText)

            // Creating a new text view for the amount header
            // and defining its layout
            var amountText = TextView(context)
            amountText.setTextColor(Color.BLACK)
            amountText.setTypeface(null, Typeface.BOLD)
            amountText.layoutParams = TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT
            )
            amountText.text = "Amount"
            amountText.setPadding(16, 16, 16, 16)

            // Adding the text view to the row
            row.addView(amountText)

            // Creating a new text view for the status header
            // and defining its layout
            var statusText = TextView(context)
            statusText.setTextColor(Color.BLACK)
            statusText.setTypeface(null, Typeface.BOLD)
            statusText.layoutParams = TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT
            )
            statusText.text = "Status"
            statusText.setPadding(16, 16, 16, 16)

            // Adding the text view to the row
            row.addView(statusText)

            // Adding the row to the table
            table.addView(row)
        }
        // With no matching records, only the header row is shown.
        for (i in 0 until dataList.length()) {
            val dataStr =  dataList.getString(i)
            // Each record is parsed here, before its row is posted. A JSONException escapes the
            // catch below, which handles AppwriteException only.
            val data =  JSONObject(dataStr).getJSONObject("data")
            Log.e("Table", data.toString())
            Handler(Looper.getMainLooper()).post {
                // Creating a new table row and defining layout parameters
                var row = TableRow(context)
                row.layoutParams = TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT
                )

                // Creating a new text view for displaying the date
                // and defining its layout
                var dateText = TextView(context)
                dateText.setTextColor(Color.BLACK)
                dateText.layoutParams = TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT
                )
                val date = data.getString("date")
                // appwrite.withdraw stores the date in this same pattern. The output drops
                // milliseconds and uses the default locale's short month name.
                val inputFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
                val dateTime = LocalDateTime.parse(date, inputFormat)
                val outputFormat = DateTimeFormatter.ofPattern("dd MMM yyyy, HH:mm:ss")
                dateText.text = dateTime.format(outputFormat)
                dateText.setPadding(16, 16, 16, 16)

                // Adding the text view to the row
                row.addView(dateText)

                // Creating a new text view for displaying the game ID
                // and defining its layout
                var gameIdText = TextView(context)
                gameIdText.setTextColor(Color.BLACK)
                gameIdText.layoutParams = TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT
                )
                // getString throws if the field is missing.
                gameIdText.text = data.getString("gameid")
                gameIdText.setPadding(16, 16, 16, 16)

                // Adding the text view to the row
                row.addView(gameIdText)

                // Creating a new text view for displaying the amount
                // and defining its layout
                var amountText = TextView(context)
                amountText.setTextColor(Color.BLACK)
                amountText.layoutParams = TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT
                )
                amountText.text = data.getString("amount")
                amountText.setPadding(16, 16, 16, 16)

                // Adding the text view to the row
                row.addView(amountText)

                // Creating a new text view for displaying the status
                // and defining its layout
                val status = data.getInt("status")
                // Status codes other than 0, 1 or 2 leave the status cell empty.
                var statusStr = ""
                if (status == 0) {
                    statusStr = "Processing..."
                } else if (status == 1) {
                    statusStr = "Complete"
                }else if (status == 2){
                    statusStr = "Declined"
                }

                var statusText = TextView(context)
                statusText.setTextColor(Color.BLACK)
                statusText.layoutParams = TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT
                )
                statusText.text = statusStr
                statusText.setPadding(16, 16, 16, 16)

                // Adding the text view to the row
                row.addView(statusText)

                // Adding the row to the table
                table.addView(row)
            }
        }
    } catch (e: AppwriteException) {
        println(e.message)
    }
}
