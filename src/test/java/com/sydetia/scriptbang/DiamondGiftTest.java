/*
 * Drives the diamond gift and withdraw activities under Robolectric against a local Appwrite
 * server that each test seeds with one diamondStore document and any withdraw records. Each test
 * calls boot, which rewrites the seed before loading it. It then opens a screen from the host menu
 * or directly and polls with waitFor until the counters read from the store appear. The draw
 * helper predicts the new counters from whatever prize label the wheel settles on, so it passes
 * for any prize. The failure test removes the store with LocalServer.reset and checks that no
 * counter, row or prize is shown as done.
 */
package com.sydetia.scriptbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import io.appwrite.LocalServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import nl.dionsegijn.konfetti.core.PartySystem;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The diamond gift screen and the withdraw screen, on the device's diamondStore document. */
@RunWith(RobolectricTestRunner.class)
public class DiamondGiftTest {

    /** Boots with a diamondStore for device-1 and the given withdraw records (JSON objects). */
    private static void boot(int diamonds, int tickets, String withdrawRecords) throws Exception {
        // The reward button pulses forever: with frames run at once (Robolectric's default) an
        // idle of the main looper never ends, so frames come only as waitFor lets time pass
        ShadowChoreographer.setPaused(true);
        // Host.boot loads the plain seed and clears any country setting, so it must run before the
        // rewritten seed below is loaded.
        Host.boot(null);
        String seed = new String(Files.readAllBytes(Paths.get("stubs", "seed.json")), "UTF-8");
        // The store and the withdraw collection are spliced in right after the text "refineDB": {
        // in seed.json, so that text must appear there exactly as written or nothing is added. An
        // empty withdrawRecords gives an empty withdraw array, and the trailing comma keeps the
        // seed's own collections valid after the two added ones.
        LocalServer.loadSeed(seed.replace("\"refineDB\": {", "\"refineDB\": {\"diamondStore\": [{\"$id\": \"device-1\","
                + " \"uid\": \"device-1\", \"dia_count\": " + diamonds + ", \"dia_tic_count\": " + tickets + "}],"
                + " \"withdraw\": [" + withdrawRecords + "],"));
        // The screens read the server address from the TinyDB key "url", so it is stored before
        // any activity is built.
        new TinyDB(RuntimeEnvironment.getApplication()).putString("url", "http://127.0.0.1:6969");
    }

    /** Host.waitFor, letting a frame pass each round (it lifts the barrier a layout pass puts in the queue). */
    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // Each round first moves the paused looper clock on by 16 ms, about one frame, so that
        // queued frame callbacks run. Host.waitFor then idles, checks the condition and sleeps 20
        // ms of real time, and fails the test once millis has passed.
        Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        }, millis);
    }

    private static diamondGift openGiftFromHostMenu() throws Exception {
        // setup takes HostUI through create, start and resume before the menu item is clicked.
        HostUI host = Robolectric.buildActivity(HostUI.class).setup().get();
        shadowOf(host).clickMenuItem(R.id.menu_diamond_gift);
        // The menu click only records an intent; launchNext waits up to 10 s for one naming
        // diamondGift and builds the activity from that intent.
        return Host.launchNext(diamondGift.class, 10000);
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> counters(Activity a) {
        // Tests compare this list with lists in the same order: both diamond counters first, then
        // the ticket counter.
        return Arrays.asList(text(a, R.id.txt_dia_count), text(a, R.id.txt_dia_count_2), text(a, R.id.txt_diamond_tic_count));
    }

    private static void agree() throws InterruptedException {
        // Only the most recent dialog is checked, so this must follow the click that opens the ad
        // question.
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click reaches the listener through the main looper, then the dialog closes
        waitFor(() -> !d.isShowing(), 5000);
    }

    /** One draw: the counters change by the prize shown, with confetti for a prize. */
    private static void draw(diamondGift gift, boolean asksForAd) throws Exception {
        View draw = gift.findViewById(R.id.draw);
        KonfettiView konfetti = gift.findViewById(R.id.konfettiView);
        // The counters are read as shown before the click; parseInt fails on an empty counter, so
        // callers first wait for the store to load.
        int dia = Integer.parseInt(text(gift, R.id.txt_dia_count));
        int tic = Integer.parseInt(text(gift, R.id.txt_diamond_tic_count));
        // Copied so that the systems this draw starts can be told apart from any still running
        // from an earlier draw.
        List<PartySystem> before = new ArrayList<>(konfetti.getActiveSystems());
        draw.performClick();
        if (asksForAd) {
            agree();
        }
        // While the wheel animates, the button is hidden and the label reset.
        assertEquals(View.INVISIBLE, draw.getVisibility());
        assertEquals("Diamond Lucky Draw", text(gift, R.id.txt_reward));
        assertNotNull(gift.findViewById(R.id.wheelImage).getAnimation());
        // The label leaving its reset text marks the end of the spin.
        waitFor(() -> !text(gift, R.id.txt_reward).equals("Diamond Lucky Draw"), 10000);
        String prize = text(gift, R.id.txt_reward);
        // Only these labels are accepted; "Thanks You" is the outcome with no prize.
        assertTrue(prize, prize.matches("Diamond (1|10|100)|Ticket (5|100)|Thanks You"));
        long parties = konfetti.getActiveSystems().stream().filter(s -> !before.contains(s)).count();
        // A prize starts two new confetti systems, and no prize starts none.
        assertEquals(prize.equals("Thanks You") ? 0 : 2, parties);
        String[] p = prize.split(" ");
        // Worked example from 500 diamonds and 5 tickets: "Diamond 100" gives 600 and 4, "Ticket
        // 5" gives 500 and 9, and "Thanks You" gives 500 and 4. Its first word matches neither
        // kind, and every draw costs one ticket.
        String d = String.valueOf(dia + (p[0].equals("Diamond") ? Integer.parseInt(p[1]) : 0));
        String t = String.valueOf(tic - 1 + (p[0].equals("Ticket") ? Integer.parseInt(p[1]) : 0));
        // The draw ends only when all three counters match and the button is back, so the next
        // draw cannot start early.
        waitFor(() -> counters(gift).equals(Arrays.asList(d, d, t)) && draw.getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void giftShowsStoreRewardsTicketsAndDrawsPrizes() throws Exception {
        boot(500, 3, "");
        TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());
        // Starting ads_limit at 4 makes the first draw below reach the 5/5 shown, and the second
        // draw is the one that asks for an ad.
        db.putInt("ads_limit", 4);
        diamondGift gift = openGiftFromHostMenu();
        waitFor(() -> counters(gift).equals(Arrays.asList("500", "500", "3")), 10000);

        View reward = gift.findViewById(R.id.btn_d_reward);
        reward.performClick();
        agree();
        // The agreed reward adds two tickets, 3 to 5, and starts a countdown that disables the
        // button.
        waitFor(() -> text(gift, R.id.txt_diamond_tic_count).equals("5") && !reward.isEnabled()
                && text(gift, R.id.txt_d_reward).matches("Wait \\d+ Sec"), 10000);
        // Opened again, the screen keeps counting down
        diamondGift again = Robolectric.buildActivity(diamondGift.class).setup().get();
        // The countdown is kept in TinyDB as rewardSecond, so a second instance has its button
        // disabled as soon as it is built.
        assertFalse(again.findViewById(R.id.btn_d_reward).isEnabled());
        waitFor(() -> text(again, R.id.txt_d_reward).matches("Wait \\d+ Sec"), 10000);
        // While the countdown runs, rewardSecond stays strictly between 0 and 100.
        assertTrue(db.getInt("rewardSecond") > 0 && db.getInt("rewardSecond") < 100);

        // Five tickets are held, so both draws have a ticket to spend whatever prize the first one
        // gives.
        draw(gift, false);
        assertEquals("Limit 5/5", text(gift, R.id.txt_ads_limit));
        // The 6th draw in a row asks for an interstitial first
        draw(gift, true);
        // After the interstitial, the count is back to 0.
        assertEquals(0, db.getInt("ads_limit"));
        assertTrue(ShadowLog.getLogsForTag("adInfo").stream().anyMatch(l -> "onAdLoaded".equals(l.msg)));
    }

    @Test
    public void drawWithoutTicketIsRefused() throws Exception {
        boot(500, 0, "");
        // Built directly, without HostUI, so no launch intent is involved.
        diamondGift gift = Robolectric.buildActivity(diamondGift.class).setup().get();
        waitFor(() -> text(gift, R.id.txt_dia_count).equals("500"), 10000);
        gift.findViewById(R.id.draw).performClick();
        assertEquals("Not enough Diamond Ticket!", ShadowToast.getTextOfLatestToast());
        // A refused draw keeps the button visible and does not count toward the ad limit, which
        // stays 0 both on screen and in TinyDB.
        assertEquals(View.VISIBLE, gift.findViewById(R.id.draw).getVisibility());
        assertEquals("Limit 0/5", text(gift, R.id.txt_ads_limit));
        assertEquals(0, new TinyDB(gift).getInt("ads_limit"));
    }

    private static List<String> row(TableLayout table, int index) {
        // The loop starts at 1, so the first cell of each row is left out; a cast fails if a row
        // or cell has another type.
        TableRow row = (TableRow) table.getChildAt(index);
        List<String> cells = new ArrayList<>();
        for (int i = 1; i < row.getChildCount(); i++) {
            cells.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return cells;
    }

    private static void submit(withdraw w, String amount, String gameId, String zoneId) {
        ((EditText) w.findViewById(R.id.txt_amount)).setText(amount);
        ((EditText) w.findViewById(R.id.txt_gameid)).setText(gameId);
        ((EditText) w.findViewById(R.id.txt_zoneid)).setText(zoneId);
        // All three fields are set before the button reads them on click.
        w.findViewById(R.id.btn_withdraw).performClick();
    }

    @Test
    public void giftButtonOpensWithdrawWhichQueuesSubmissionOnTop() throws Exception {
        // One completed record (status 1) of 120 diamonds exists before the screen opens.
        boot(500, 3, "{\"$id\": \"old\", \"uid\": \"device-1\", \"date\": \"2025-01-11T10:00:00.000\","
                + " \"gameid\": \"777(1)\", \"amount\": 120, \"status\": 1}");
        diamondGift gift = openGiftFromHostMenu();
        // The gift screen's withdraw button starts the withdraw activity, which launchNext picks
        // up.
        gift.findViewById(R.id.btn_withdraw).performClick();
        withdraw w = Host.launchNext(withdraw.class, 10000);
        TableLayout table = w.findViewById(R.id.table_withdraw_history);
        // Two rows mean the header plus the one seeded record.
        waitFor(() -> counters(w).equals(Arrays.asList("500", "500", "3")) && table.getChildCount() == 2, 10000);
        assertEquals(Arrays.asList("Game ID", "Amount", "Status"), row(table, 0));

        submit(w, "150", "12345", "678");
        waitFor(() -> "Withdraw Added to Queue!".equals(ShadowToast.getTextOfLatestToast())
                && text(w, R.id.txt_dia_count).equals("350") && table.getChildCount() == 3, 10000);
        // The new record goes above the older one with status Processing..., and its game id is
        // joined to the zone id as 12345(678). Subtracting 150 from 500 leaves the 350 shown.
        assertEquals(Arrays.asList("12345(678)", "150", "Processing..."), row(table, 1));
        // The seeded status 1 is shown as Complete.
        assertEquals(Arrays.asList("777(1)", "120", "Complete"), row(table, 2));
    }

    @Test
    public void writesThatFailAreNotShownAsDone() throws Exception {
        boot(500, 3, "");
        diamondGift gift = openGiftFromHostMenu();
        waitFor(() -> counters(gift).equals(Arrays.asList("500", "500", "3")), 10000);
        gift.findViewById(R.id.btn_withdraw).performClick();
        withdraw w = Host.launchNext(withdraw.class, 10000);
        TableLayout table = w.findViewById(R.id.table_withdraw_history);
        // A single row is the header alone, meaning no records.
        waitFor(() -> text(w, R.id.txt_dia_count).equals("500") && table.getChildCount() == 1, 10000);
        // The store is gone from the server while both screens still show it
        LocalServer.reset();
        submit(w, "150", "12345", "678");
        waitFor(() -> "Withdraw failed, try again!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Still only the header, because the failed write added no row.
        assertEquals(1, table.getChildCount());

        // A prize that can't be stored is not shown as won, and the draw opens again
        gift.probabilities = Arrays.asList(0.0, 0.0, 1.0, 0.0, 0.0, 0.0);
        // With all weight on the third of the six probabilities set just above, the draw always
        // lands on a prize that must be stored. The field is read when the draw is made, so
        // setting it after creation takes effect.
        gift.findViewById(R.id.draw).performClick();
        // The draw ends in a failure toast, with the button shown again.
        waitFor(() -> "Draw failed, try again!".equals(ShadowToast.getTextOfLatestToast())
                && gift.findViewById(R.id.draw).getVisibility() == View.VISIBLE, 10000);
        // The label is back to its idle text, so the unstored prize never appears.
        assertEquals("Diamond Lucky Draw", text(gift, R.id.txt_reward));
    }

    @Test
    public void withdrawChecksRunInOrderAndChangeNothing() throws Exception {
        boot(500, 3, "");
        withdraw w = Robolectric.buildActivity(withdraw.class).setup().get();
        waitFor(() -> text(w, R.id.txt_dia_count).equals("500"), 10000);
        // Each case fails a different check, in this order: an empty amount fails first, and a
        // missing zone id fails the Game ID check. 600 passes both but exceeds the 500 held, and
        // 50 is under the 100 minimum.
        String[][] cases = {
                {"", "", "", "Please enter valid amount!"},
                {"600", "12345", "", "Please enter valid Game ID!"},
                {"600", "12345", "678", "Not enough diamond"},
                {"50", "12345", "678", "Minimum withdraw limit is 100."},
        };
        for (String[] c : cases) {
            submit(w, c[0], c[1], c[2]);
            // Each check shows its own toast, and only the latest one is compared.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Opened again, the screen reads the unchanged store and no record
        withdraw again = Robolectric.buildActivity(withdraw.class).setup().get();
        TableLayout table = again.findViewById(R.id.table_withdraw_history);
        // The fresh screen reads 500 diamonds and only the header, so no case wrote to the store.
        waitFor(() -> text(again, R.id.txt_dia_count).equals("500") && table.getChildCount() == 1, 10000);
        // The first screen's counter was never lowered either.
        assertEquals("500", text(w, R.id.txt_dia_count));
    }
}
