/*
 * Checks the appwrite class's calls end to end against the in-process LocalServer under
 * Robolectric. Each test starts from Host.boot(null) and seeds documents through
 * LocalServer.loadSeed where it needs them. It then calls one appwrite method and either waits for
 * the TextViews that method updates or reads the stored documents back. views() builds a bare
 * layout holding TextViews with the ids a method looks up, texts() reads them in the given order,
 * and docs() parses a collection's documents from getWithField.
 */
package com.sydetia.scriptbang

import android.view.View
import android.widget.FrameLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import io.appwrite.LocalServer
import java.nio.file.Files
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** appwrite's own calls (appwrite.kt, PutDataOnTable.kt) on the in-process Appwrite stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppwriteTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own appwrite
     * object.
     */
    private val aw = appwrite()

    @Before
    fun boot() = Host.boot(null)

    private fun views(vararg ids: Int) = FrameLayout(app).apply {
        for (id in ids) addView(TextView(app).also { it.id = id })
    }

    private fun texts(root: View, vararg ids: Int) = ids.map { root.findViewById<TextView>(it)!!.text.toString() }

    /**
     * getWithField is suspending and yields each document as a JSON string; !! turns a null answer
     * into a test failure.
     */
    private fun docs(collection: String) = runBlocking { aw.getWithField(app, collection)!! }.map { JSONObject(it) }

    @Test
    fun listsGiveDocumentDataOrderedAndAtMost25(): Unit = runBlocking {
        val server = JSONObject(aw.getWithField(app, "server")!!.single())
        assertEquals("skinServer", server.getString("\$id"))
        assertEquals("http://127.0.0.1:6969", server.getString("url"))
        // 30 counters: the higher the count, the older the document
        val docs = (0 until 30).joinToString(",") {
            "{\"\$id\":\"k$it\",\"count\":$it,\"\$createdAt\":\"2026-01-%02dT00:00:05.000+00:00\"}".format(30 - it)
        }
        // Worked: document k0 has count 0 and the latest creation day, while k29 has count 29 and
        // the earliest.
        LocalServer.loadSeed("{\"refineDB\":{\"DownTime\":[$docs]}}")
        val counts = { list: List<String>? -> list!!.map { JSONObject(it).getInt("count") } }
        // Most downloaded first, cut to 25: counts 29 down to 5, so counts 0 to 4 are left out.
        assertEquals((29 downTo 5).toList(), counts(aw.getMostDownList(app)))
        // Newest first: the lowest counts were created last, giving counts 0 to 24.
        assertEquals((0..24).toList(), counts(aw.getNewList(app)))
    }

    @Test
    fun addDownloadTimeStartsAtOneCountsUpAndTxtTimesFollows(): Unit = runBlocking {
        val first = views(R.id.txt_times)
        // The key has the form skinShow builds, with each part followed by "-"; with no document
        // yet the count starts at 1.
        aw.addDownloadTime(app, first, "Tank-Franco-Frost-")
        Host.waitFor({ texts(first, R.id.txt_times) == listOf("1") }, 10000)
        // Another screen counts a download: the first one follows through realtime
        val second = views(R.id.txt_times)
        aw.addDownloadTime(app, second, "Tank-Franco-Frost-")
        // The second call raises the same document from 1 to 2, and both views must show it.
        Host.waitFor({ (texts(first, R.id.txt_times) + texts(second, R.id.txt_times)) == listOf("2", "2") }, 10000)
    }

    @Test
    fun getDiamondCountCreatesStoreFillsCountersAndFollowsUpdates(): Unit = runBlocking {
        val main = views(R.id.txt_dia_count)
        aw.GetDiamondCount(app, main, true)
        Host.waitFor({ texts(main, R.id.txt_dia_count) == listOf("0") }, 10000)
        val store = docs("diamondStore").single()
        // The first call finds no store for this device and creates one with both counts at zero.
        assertEquals(listOf("device-1", 0, 0), listOf(store.getString("uid"), store.getInt("dia_count"), store.getInt("dia_tic_count")))
        val other = views(R.id.txt_dia_count, R.id.txt_dia_count_2, R.id.txt_diamond_tic_count)
        aw.GetDiamondCount(app, other, false)
        val all = { texts(main, R.id.txt_dia_count) + texts(other, R.id.txt_dia_count, R.id.txt_dia_count_2, R.id.txt_diamond_tic_count) }
        Host.waitFor({ all() == listOf("0", "0", "0", "0") }, 10000)
        aw.updateDiamondCount(app, "+", 500)
        aw.updateDiamondTicketCount(app, "+", 3)
        // txt_dia_count and txt_dia_count_2 show diamonds and txt_diamond_tic_count shows tickets:
        // 0 + 500 and 0 + 3.
        Host.waitFor({ all() == listOf("500", "500", "500", "3") }, 10000)
        aw.updateDiamondCount(app, "-", 150)
        aw.updateDiamondTicketCount(app, "-", 1)
        // 500 - 150 = 350 diamonds and 3 - 1 = 2 tickets.
        Host.waitFor({ all() == listOf("350", "350", "350", "2") }, 10000)
    }

    @Test
    fun withdrawTakesDiamondsStoresRecordAndTableShowsNewestTenOfThisDevice(): Unit = runBlocking {
        // Eleven older records of this device (status i % 3) and a newer one of another device
        val records = (1..11).joinToString(",") {
            "{\"\$id\":\"w$it\",\"uid\":\"device-1\",\"date\":\"2025-01-%02dT10:00:00.000\",\"gameid\":\"g$it\",\"amount\":${100 + it},\"status\":${it % 3}}".format(it)
        } + ",{\"\$id\":\"x\",\"uid\":\"device-2\",\"date\":\"2025-12-31T10:00:00.000\",\"gameid\":\"other\",\"amount\":100,\"status\":0}"
        val seed = String(Files.readAllBytes(Paths.get("stubs", "seed.json")), Charsets.UTF_8)
        // The extra collections go in by text replacement, so this relies on seed.json containing
        // the exact text "refineDB": {.
        LocalServer.loadSeed(seed.replaceFirst("\"refineDB\": {", "\"refineDB\": {\"withdraw\":[$records]," +
            "\"diamondStore\":[{\"\$id\":\"device-1\",\"uid\":\"device-1\",\"dia_count\":500,\"dia_tic_count\":3}],"))
        val table = TableLayout(app).also { it.id = R.id.table_withdraw_history }
        aw.withdraw(app, "12345(678)", 150, FrameLayout(app).apply { addView(table) })
        // 11 rows: one header and the ten newest records of device-1.
        Host.waitFor({ table.childCount == 11 }, 10000)
        val rows = (0 until table.childCount).map { r ->
            val row = table.getChildAt(r) as TableRow
            (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() }
        }
        assertEquals(listOf("Date", "Game ID", "Amount", "Status"), rows[0])
        // The new record is stamped with the current time, so only the shape of its date is
        // checked.
        assertTrue(rows[1][0], rows[1][0].matches(Regex("\\d\\d \\S+ \\d{4}, \\d\\d:\\d\\d:\\d\\d")))
        assertEquals(listOf("12345(678)", "150", "Processing..."), rows[1].drop(1))
        // Device-1 has twelve records after the new one; after it come g11 down to g3, so g2, g1
        // and the device-2 record, though that one is newest, are left out.
        assertEquals((11 downTo 3).map { "g$it" }, rows.drop(2).map { it[1] })
        // Status codes as shown: g11 has 11 % 3 = 2 for "Declined", g10 has 1 for "Complete", and
        // g9 has 0 for "Processing...".
        assertEquals(listOf("Declined", "Complete", "Processing..."), rows.drop(2).take(3).map { it[3] })
        assertTrue(rows[2][0], rows[2][0].startsWith("11 ") && rows[2][0].endsWith(" 2025, 10:00:00"))
        assertEquals(350, docs("diamondStore").single().getInt("dia_count"))
        val stored = docs("withdraw").single { it.getString("gameid") == "12345(678)" }
        assertEquals(listOf("device-1", 150, 0), listOf(stored.getString("uid"), stored.getInt("amount"), stored.getInt("status")))
        // More than the balance: nothing is taken and nothing is queued
        assertFalse(aw.withdraw(app, "12345(678)", 400, FrameLayout(app)))
        assertEquals(350, docs("diamondStore").single().getInt("dia_count"))
        // 11 seeded records, the other device's record and the new one make 13.
        assertEquals(13, docs("withdraw").size)
    }

    @Test
    fun copyAllFromFirestoreFillsDownTimeWithCleanedIds() {
        LocalServer.reset()
        val collect = FirebaseFirestore.getInstance().collection("data").document("DownTime").collection("DownCollect")
        collect.document("Refine Bang Bang-Tank-Tigreal-Lightborn").set(mapOf("times" to 7))
        collect.document("Mage--Refine Bang Bang-Eudora-Lightning").set(mapOf("times" to 3))
        aw.copyallfromfirestore(app)
        // Each write waits 5 s
        Host.waitFor({ docs("DownTime").size >= 2 }, 20000)
        val counts = docs("DownTime").associate { it.getString("\$id") to it.getInt("count") }
        // Worked: the extra leading part is dropped, a doubled "-" becomes one, a trailing "-" is
        // added, and times becomes count.
        assertEquals(mapOf("Tank-Tigreal-Lightborn-" to 7, "Mage-Eudora-Lightning-" to 3), counts)
    }
}
