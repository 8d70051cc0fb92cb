/*
 * Reads and writes an Appwrite database named refineDB for two kinds of records: a download
 * counter per key in the DownTime collection, and a diamond store per device in diamondStore whose
 * document ID comes from getDeviceId. No state is kept between calls, because each method builds
 * its own Client with the same endpoint and project and then builds the service it needs on that
 * client. List reads return each document's data object as a JSON string. Single-document reads
 * write values into TextViews on the main thread and then open a Realtime subscription on that
 * document. addDownloadTime ends by calling getDownloadTime, and withdraw runs updateDiamondCount
 * before it stores a request and then calls putDataOnTable.
 */
package com.sydetia.scriptbang

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import io.appwrite.Client
import io.appwrite.Query
import io.appwrite.exceptions.AppwriteException
import io.appwrite.extensions.toJson
import io.appwrite.services.Account
import io.appwrite.services.Databases
import io.appwrite.services.Realtime
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no fields, so one call never depends on another through instance state.
 */
class appwrite {
    /**
     * Builds a Client and keeps no reference to it; the other methods ignore it and configure
     * their own.
     */
    fun appwriteInit(context: Context){
        Client(context)
            .setEndpoint("https://203.0.113.10/v1")
            .setProject("YOUR_APPWRITE_PROJECT_ID")
    }
    /**
     * Starts an anonymous session on the account; an AppwriteException here is not caught and
     * reaches the caller.
     */
    suspend fun userSignIn(context: Context){
        val client = Client(context)
            .setEndpoint("https://203.0.113.10/v1")
            .setProject("YOUR_APPWRITE_PROJECT_ID")

        val account = Account(client)

        account.createAnonymousSession()
    }
    /**
     * Lists the documents of the refineDB collection named by field, with no queries, and returns
     * each document's data object as a JSON string. Null means the request threw an
     * AppwriteException, while an empty list means the response held no documents.
     */
    suspend fun getWithField(context: Context,field: String): ArrayList<String>? {
        val client = Client(context)
            .setEndpoint("https://203.0.113.10/v1")
            .setProject("YOUR_APPWRITE_PROJECT_ID")

        val databases = Databases(client)
        var aray: ArrayList<String> = ArrayList()
        try {
            val result = databases.listDocuments(
                databaseId = "refineDB",
                collectionId = field,
            )

            // The response goes through Gson into a plain map so that the documents list can be
            // serialized again and read with org.json. Each array element is then parsed once more
            // to pull out its data object.
            val gson = Gson()
            val jsonTree = gson.toJson(result)
            val mapType = GetWithFieldMapType().type
            val map: Map<String, Any> = gson.fromJson(jsonTree, mapType)
            val documents = map["documents"]
            val documentsArray =
                JSONArray(documents?.toJson())

            // The returned strings keep the order of the documents in the response. For example, a
            // response with two documents gives a list of two strings, one per data object, in
            // that order.
            for (i in 0 until documentsArray.length()) {
                val document = documentsArray.getString(i)
                val data = JSONObject(document).getJSONObject("data")
                aray.add(data.toString())
            }
            return aray
        } catch (e: AppwriteException) {
            Log.e("Appwrite","Error Version: " + e.message)
        }
        return null
    }
    /**
     * Uses the same parsing as getWithField but reads DownTime, sorted by count from high to low
     * and capped at 25 documents, so the first string belongs to the key with the highest count.
     */
    suspend fun getMostDownList(context: Context): ArrayList<String>? {
        val client = Client(context)
            .setEndpoint("https://203.0.113.10/v1")
            .setProject("YOUR_APPWRITE_PROJECT_ID")

        val databases = Databases(client)
        var aray: ArrayList<String> = ArrayList()
        try {
            val response = databases.listDocuments(
                databaseId = "refineDB",
                collectionId = "DownTime",
                queries = listOf(
                    Query.orderDesc(
                        attribute = "count",
                    ),
                    Query.limit(25)
                )

            )
                val gson = Gson()
                val jsonTree = gson.toJson(response)
                val mapType = GetMostDownListMapType().type
                val map: Map<String, Any> = gson.fromJson(jsonTree, mapType)
                val documents = map["documents"]
                val documentsArray =
                    JSONArray(documents?.toJson())

                for (i in 0 until documentsArray.length()) {
                    val document = documentsArray.getString(i)
                    val data = JSONObject(document).getJSONObject("data")
                    Log.e("Appwrite", data.toString())
                    aray.add(data.toString())
                }
                return aray

        } catch (e: AppwriteException) {
            Log.e("Appwrite","Error Version: " + e.message)
        }
        return null
    }
    /**
     * Same as getMostDownList except that the sort is on the system attribute $createdAt, newest
     * first. The backslash stops Kotlin from reading $createdAt as a string template.
     */
    suspend fun getNewList(context: Context): ArrayList<String>? {
        val client = Client(context)
            .setEndpoint("https://203.0.113.10/v1")
            .setProject("YOUR_APPWRITE_PROJECT_ID")

        val databases = Databases(client)
        var aray: ArrayList<String> = ArrayList()
        try {
            val response = databases.listDocuments(
                databaseId = "refineDB",
                collectionId = "DownTime",
                queries = listOf(
                    Query.orderDesc(
                        attribute = "\$createdAt",
                    ),
                    Query.limit(25)
                )

            )
            val gson = Gson()
            val jsonTree = gson.toJson(response)
            val mapType = GetNewListMapType().type
            val map: Map<String, Any> = gson.fromJson(jsonTree, mapType)
            val documents = map["documents"]
            val documentsArray =
                JSONArray(documents?.toJson())

            for (i in 0 until documentsArray.length()) {
                val document = documentsArray.getString(i)
                val data = JSONObject(document).getJSONObject("data")
                Log.e("Appwrite", data.toString())
                aray.add(data.toString())
            }
            return aray

        } catch (e: AppwriteException) {
            Log.e("Appwrite","Error Version: " + e.message)
        }
        return null
    }
    /**
     * Shows the current count of the DownTime document whose ID is field in the view's txt_times,
     * then subscribes to that document so that later changes reach
     * DownloadTimeSubscriptionHandler. The read is not inside a try, so a missing document or a
     * network error throws to the caller before anything is shown or subscribed.
     */
    suspend fun getDownloadTime(context: Context, view: View, field: String) {
        val client = Client(context)
            .setEndpoint("https://203.0.113.10/v1")
            .setProject("YOUR_APPWRITE_PROJECT_ID")

        val databases = Databases(client)
        val response = databases.getDocument(
            databaseId = "refineDB",
            collectionId = "DownTime",
            documentId =  field,
        )
        Log.e("Appwrite", "${response.data["count"]}")
        val txtTimes = view.findViewById<TextView>(R.id.txt_times)

        // Text changes are posted to the main looper because this suspend function may run on a
        // background thread, where a TextView must not be touched.
        Handler(Looper.getMainLooper()).post {
                    // The count is turned into a string, parsed as a Double and cut to an Int, so
                    // a value such as "12.0" is shown as "12". A value that is not numeric throws
                    // NumberFormatException inside the posted block.
                    txtTimes.text = "${response.data["count"]}".toDouble()
                        .toInt().toString()
            }

        // Follows Appwrite's realtime channel format for a single document:
        // databases.<db>.collections.<collection>.documents.<id>.
        val channel = "databases.refineDB.collections.DownTime.documents.$field"
        Log.e("Appwrite",channel)

        val realtime = Realtime(client)

        // Keep the counter in sync with later changes to the document
        realtime.subscribe(channel, callback = DownloadTimeSubscriptionHandler(view))
    }
    /**
     * Adds one to the counter stored under key, or creates the counter with a count of 1 when the
     * document does not exist, then reloads and subscribes again through getDownloadTime.
     */
    suspend fun addDownloadTime(context: Context, view: View, key: String) {
        val client = Client(context)
            .setEndpoint("https://203.0.113.10/v1")
            .setProject("YOUR_APPWRITE_PROJECT_ID")

        val databases = Databases(client)
        Log.e("Appwrite","Add Download Time")

       try{
           val response = databases.getDocument(
               databaseId = "refineDB",
               collectionId = "DownTime",
               documentId =  key,
           )
           val gson = Gson()
           val jsonTree = gson.toJson(response)
           val mapType = AddDownloadTimeMapType().type
           val map: Map<String, Any> = gson.fromJson(jsonTree, mapType)
           val data = JSONObject(map["data"]?.toJson())
           // This is a read followed by a separate write: the new value is the fetched count plus
           // one, so a stored 41 is written back as 42.
           val downNum: Int = (data.getInt("count")) + 1
           databases.updateDocument(
               databaseId = "refineDB",
               collectionId = "DownTime",
               documentId =  key,
               data = mapOf(
                   "count" to downNum
               )
           )
           Log.e("Appwrite", "${data.getInt("count") + 1}")
       }
       catch (e: AppwriteException) {
            // Every AppwriteException is logged, but only code 404 leads to creating the document.
            // An exception thrown by createDocument itself is not caught.
            Log.e("Appwrite","Error Version: " + e.message)
            // No counter document yet: start it at one
            if (e.code == 404) databases.createDocument(
            databaseId = "refineDB",
            collectionId = "DownTime",
            documentId =  key,
            data = mapOf(
                "count" to 1
            )
        )
    }
    // Runs after both the update path and the catch, so the view is refreshed in every case that
    // does not throw. A failure inside getDownloadTime propagates to the caller.
    getDownloadTime(context,view,key)


    }
    /** True once the new count is written; a "-" that would go below zero writes nothing. */
    suspend fun updateDiamondCount(context: Context,symbol: String,amount: Long): Boolean {
        // Reads the dia_count field of this device's diamondStore document and adds or subtracts
        // amount, with the Int value widened to Long before the sum. For example, a stored 10 with
        // "-" and 4 writes 6, while "-" and 15 gives -5 and returns false. A symbol other than "+"
        // or "-" changes nothing yet still returns true. Any AppwriteException, including a
        // missing document, returns false.
        val client = Client(context)
            .setEndpoint("https://203.0.113.10/v1")
            .setProject("YOUR_APPWRITE_PROJECT_ID")

        val databases = Databases(client)
        Log.e("Appwrite","Add Diamond Count")

        try{
            val response = databases.getDocument(
                databaseId = "refineDB",
                collectionId = "diamondStore",
                documentId =  getDeviceId(context),
            )
            val gson = Gson()
            val jsonTree = gson.toJson(response)
            val mapType = UpdateDiamondCountMapType().type
            val map: Map<String, Any> = gson.fromJson(jsonTree, mapType)
            val data = JSONObject(map["data"]?.toJson())
            if (symbol == "+"){
                val newCount: Long = (data.getInt("dia_count")) + amount
                databases.updateDocument(
                    databaseId = "refineDB",
                    collectionId = "diamondStore",
                    documentId =  getDeviceId(context),
                    data = mapOf(
                        "dia_count" to newCount
                    )
                )
                Log.e("Appwrite", "${data.getInt("dia_count") + amount}")
            }
            else if (symbol == "-"){
                val newCount: Long = (data.getInt("dia_count")) - amount
                if (newCount < 0) return false
                databases.updateDocument(
                    databaseId = "refineDB",
                    collectionId = "diamondStore",
                    documentId =  getDeviceId(context),
                    data = mapOf(
                        "dia_count" to newCount
                    )
                )
                Log.e("Appwrite", "${data.getInt("dia_count") - amount}")
            }
            return true

        }
        catch (e: AppwriteException) {
            Log.e("Appwrite","Error Version: " + e.message)
        }
        return false

    }
    /** True once the new count is written; a "-" that would go below zero writes nothing. */
    suspend fun updateDiamondTicketCount(context: Context,symbol: String,amount: Long): Boolean {
        // Follows the same flow as updateDiamondCount on the dia_tic_count field of the same
        // document, with the same result for each symbol, for a negative total and for an
        // AppwriteException.
        val client = Client(context)
            .setEndpoint("https://203.0.113.10/v1")
            .setProject("YOUR_APPWRITE_PROJECT_ID")

        val databases = Databases(client)
        Log.e("Appwrite","Remove Diamond Ticket Count")

        try{
            val response = databases.getDocument(
                databaseId = "refineDB",
                collectionId = "diamondStore",
                documentId =  getDeviceId(context),
            )
            val gson = Gson()
            val jsonTree = gson.toJson(response)
            val mapType = UpdateDiamondTicketCountMapType().type
            val map: Map<String, Any> = gson.fromJson(jsonTree, mapType)
            val data = JSONObject(map["data"]?.toJson())
            if (symbol == "+"){
                val newCount: Long = (data.getInt("dia_tic_count")) + amount
                databases.updateDocument(
                    databaseId = "refineDB",
                    collectionId = "diamondStore",
                    documentId =  getDeviceId(context),
                    data = mapOf(
                        "dia_tic_count" to newCount
                    )
                )
                Log.e("Appwrite", "${data.getInt("dia_tic_count") + amount}")
            }
            else if (symbol == "-"){
                val newCount: Long = (data.getInt("dia_tic_count")) - amount
                if (newCount < 0) return false
                databases.updateDocument(
                    databaseId = "refineDB",
                    collectionId = "diamondStore",
                    documentId =  getDeviceId(context),
                    data = mapOf(
                        "dia_tic_count" to newCount
                    )
                )
                Log.e("Appwrite", "${data.getInt("dia_tic_count") - amount}")
            }
            return true

        }
        catch (e: AppwriteException) {
            Log.e("Appwrite","Error Version: " + e.message)
        }
        return false

    }
    /**
     * Every diamond method uses the Android ID as the diamondStore document ID, so all of a
     * device's counts live in one document. The annotation silences the lint warning about reading
     * hardware identifiers.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String
    {
        return android.provider.Settings.Secure.getString(context.contentResolver,
            android.provider.Settings.Secure.ANDROID_ID)
    }
    /**
     * Shows this device's diamond counts and subscribes to its diamondStore document. With
     * isMainScreen only txt_dia_count is set; otherwise txt_dia_count, txt_dia_count_2 and
     * txt_diamond_tic_count are set, so the view passed in must contain those IDs.
     */
    suspend fun GetDiamondCount(context: Context,view: View,isMainScreen: Boolean){
        val client = Client(context)
            .setEndpoint("https://203.0.113.10/v1")
            .setProject("YOUR_APPWRITE_PROJECT_ID")

        val databases = Databases(client)

        try{
           val response = databases.getDocument(
                databaseId = "refineDB",
                collectionId = "diamondStore",
                documentId = getDeviceId(context),
            )
            Log.e("Appwrite", "${response.data["uid"]}")
            if (isMainScreen){
                val txtdia = view.findViewById<TextView>(R.id.txt_dia_count)
                Handler(Looper.getMainLooper()).post {
                    txtdia.text =
                        "${response.data["dia_count"]}".toDouble()
                            .toInt().toString()
                }
            }
            else{
                val txtdia = view.findViewById<TextView>(R.id.txt_dia_count)
                val txtdia2 = view.findViewById<TextView>(R.id.txt_dia_count_2)
                val txtticdia = view.findViewById<TextView>(R.id.txt_diamond_tic_count)
                // All three TextViews are updated in one main-thread post, and each value is cut
                // from its Double form to an Int string, as in getDownloadTime.
                Handler(Looper.getMainLooper()).post {
                    txtdia.text =
                        "${response.data["dia_count"]}".toDouble()
                            .toInt().toString()
                    txtdia2.text =
                        "${response.data["dia_count"]}".toDouble()
                            .toInt().toString()
                    txtticdia.text =
                        "${response.data["dia_tic_count"]}".toDouble()
                            .toInt().toString()
                }
            }
            val channel = "databases.refineDB.collections.diamondStore.documents.${getDeviceId(context)}"
            Log.e("Appwrite",channel)

            val realtime = Realtime(client)

            // Keep the diamond counters in sync with later changes to the document
            realtime.subscribe(channel, callback = DiamondCountSubscriptionHandler(isMainScreen, view))

        }
        catch (e: AppwriteException) {
            Log.e("Appwrite","Error Diamond ID" + e.message)
            // No store for this device yet: create an empty one and load again
            if (e.code != 404) return
            // Creates the document with uid and four counters at zero, then calls this method
            // again to load it. createDocument runs outside the try, so its errors reach the
            // caller.
            databases.createDocument(
                databaseId = "refineDB",
                collectionId = "diamondStore",
                documentId = getDeviceId(context),
                data = mapOf(
                    "uid" to getDeviceId(context),
                    "adsWatchTimes" to 0,
                    "appEnterTimes" to 0,
                    "dia_count" to 0,
                    "dia_tic_count" to 0
                )
            )
            GetDiamondCount(context,view,isMainScreen)
        }

    }
    /**
     * Starts an asynchronous read of the Firestore collection data/DownTime/DownCollect and
     * returns at once. The resulting snapshot is handed to CopyAllFromFirestoreListener together
     * with the Databases service built here.
     */
    fun copyallfromfirestore(context: Context){
        val client = Client(context)
            .setEndpoint("https://203.0.113.10/v1")
            .setProject("YOUR_APPWRITE_PROJECT_ID")

        val databases = Databases(client)

        val firestore = FirebaseFirestore.getInstance()

        val docRef = firestore.collection("data").document("DownTime").collection("DownCollect").get()
       docRef.addOnSuccessListener(CopyAllFromFirestoreListener(databases))


    }
    /**
     * Builds a 16-character ID from 62 letters and digits picked with Kotlin's default random
     * source, which gives 62^16 possible IDs.
     */
    private fun generateRandomDocumentId(): String {
        val charPool = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        return (1..16)
            .map { charPool.random() }
            .joinToString("")
    }

    /** True once the diamonds are taken and the request is stored. */
    suspend fun withdraw(context: Context, gameid: String, amount: Int, view: View): Boolean {
        // Deducts amount from dia_count first and stores the withdraw request only after that
        // deduction succeeds, so a false return means no request was created. For example, 100
        // diamonds and an amount of 30 leave 70 and add one withdraw document with status 0.
        val client = Client(context)
            .setEndpoint("https://203.0.113.10/v1")
            .setProject("YOUR_APPWRITE_PROJECT_ID")

        val databases = Databases(client)

        if (!updateDiamondCount(context,"-",amount.toLong())) return false
        val randomDocId = generateRandomDocumentId()
        // The date is the device's local time without a zone, formatted to millisecond precision.
        // The uid links the request to this device's diamondStore document.
        databases.createDocument(
            databaseId = "refineDB",
            collectionId = "withdraw",
            documentId = randomDocId,
            data = mapOf(
                "date" to LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")),
                "uid" to getDeviceId(context),
                "gameid" to gameid,
                "amount" to amount,
                "status" to 0
            )
        )
      // Runs only after the withdraw document has been created, and returns true once it
      // completes.
      putDataOnTable(context,view)
      return true
    }
    /**
     * Builds a client for this call and passes its Databases service, along with the context and
     * view, to the putDataOnTable overload that takes Databases.
     */
    suspend fun putDataOnTable(context: Context, view: View){
        val client = Client(context)
            .setEndpoint("https://203.0.113.10/v1")
            .setProject("YOUR_APPWRITE_PROJECT_ID")

        val databases = Databases(client)
        this.putDataOnTable(databases, context, view)
    }
}
