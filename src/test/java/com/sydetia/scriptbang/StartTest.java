/*
 * Robolectric tests of the launch path: splash, then the consent dialog, then HostUI. Each test
 * boots Host, picks one of the dialog's rows and waits for HostUI to be the next activity started.
 * After that it checks what TinyDB holds (language code, server url, version codes, skin lists, ad
 * flags) or which AppOpenAdManager messages were logged. The last test runs two launches in a row
 * and checks that the stored consent skips the dialog and that returning to the foreground shows
 * an app-open ad.
 */
package com.sydetia.scriptbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.TableLayout;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import io.appwrite.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashSignsInStoresSettingsAndOpensHostUi() throws Exception {
        // Boots with a country name; the next test passes null to cover the case with no country.
        Host.boot("Myanmar");
        // Distinct version codes, so each list key shows which code it was built from.
        seed(db -> {
            JSONArray versions = db.getJSONArray("version");
            for (int i = 0; i < versions.length(); i++) {
                // Version i gets code i + 2: Tank, at index 0, gets 2 and hero_swap, at index 8,
                // gets 10, which the list of nine ints checked below expects.
                versions.getJSONObject(i).put("code", String.valueOf(i + 2));
            }
        });
        Robolectric.buildActivity(splash.class).setup();
        // The dialog is shown only after posted work runs, so the test polls for it instead of
        // reading it at once.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the first row the dialog lists.
        shadowOf(consent).clickOnItem(0);
        HostUI host = Host.launchNext(HostUI.class, 20000);
        // Both messages under the AppOpenAdManager tag show that a full-screen ad was shown and
        // dismissed during this launch.
        assertTrue(logged("onAdShowedFullScreenContent.") && logged("onAdDismissedFullScreenContent."));
        TinyDB db = new TinyDB(host);
        // "my" is stored for this country, while the null-country test expects "en".
        assertEquals("my", db.getString("lenCode"));
        assertEquals("http://127.0.0.1:6969", db.getString("url"));
        // Seed order: Tank, Fighter, Assassin, Mage, Marksman, Support, new_arrival, other_creation, hero_swap.
        assertEquals(Arrays.asList(2, 3, 4, 5, 6, 7, 8, 9, 10), Arrays.asList(db.getInt("Tank"), db.getInt("Fighter"),
                db.getInt("Assassin"), db.getInt("Mage"), db.getInt("Marksman"), db.getInt("Support"),
                db.getInt("new_arrival"), db.getInt("other_creation"), db.getInt("hero_swap")));
        // List keys end in the code of their kind: NewList-8 comes from new_arrival's 8,
        // customList-9 from other_creation's 9 and heroswapList-10 from hero_swap's 10.
        assertEquals(Arrays.asList("Mage/Eudora/Lightning", "Tank/Tigreal/Lightborn"), db.getListString("NewList-8"));
        assertEquals(Arrays.asList("Tank/Franco/Frost"), db.getListString("customList-9"));
        // Newest $updatedAt first, though swap2 was created first.
        assertEquals(Arrays.asList("Tank/Tigreal/Warrior", "Tank/Tigreal/Lightborn"), db.getListString("heroswapList-10"));
        // Each entry is "Refine Bang Bang-", then the path with '/' turned to '-', then a trailing
        // '-': "Mage/Eudora/Lightning" gives "Refine Bang Bang-Mage-Eudora-Lightning-".
        assertEquals(Arrays.asList("Refine Bang Bang-Mage-Eudora-Lightning-", "Refine Bang Bang-Tank-Tigreal-Lightborn-"),
                db.getListString("MostList"));
        assertTrue(db.getBoolean("bannerAds") && db.getBoolean("otherAds") && db.getBoolean("isCommt"));
        TableLayout rows = host.findViewById(R.id.heroShow);
        Host.waitFor(() -> host.isAvaBack, 10000);
        // Checked only after isAvaBack is set, so that the rows have been added.
        assertTrue(rows.getChildCount() >= 2);
    }

    @Test
    public void withoutCountryOrOwnConfigStoresEnglishAndAdsOff() throws Exception {
        Host.boot(null);
        // An empty collection is read as no documents
        seed(db -> db.put("config", new JSONArray().put(new JSONObject().put("$id", "otherApp")
                .put("bannerAds", true).put("otherAds", true).put("isCommt", true))).put("customSkin", new JSONArray()));
        TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());
        // As an earlier launch left them.
        db.putString("lenCode", "my");
        db.putBoolean("bannerAds", true);
        db.putBoolean("otherAds", true);
        db.putBoolean("isCommt", true);
        Robolectric.buildActivity(splash.class).setup();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        // Picks the second row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Host.launchNext(HostUI.class, 25000);
        assertEquals("en", db.getString("lenCode"));
        assertFalse(db.getBoolean("bannerAds") || db.getBoolean("otherAds") || db.getBoolean("isCommt"));
        // The key is built from the code stored for other_creation, and the list is empty because
        // customSkin was seeded empty.
        assertTrue(db.getListString("customList-" + db.getInt("other_creation")).isEmpty());
    }

    @Test
    public void adFreePickStillOpensHostUi() throws Exception {
        Host.boot("Myanmar");
        Robolectric.buildActivity(splash.class).setup();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        // Picks the third row; the test needs only that HostUI still starts.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Host.launchNext(HostUI.class, 10000);
    }

    @Test
    public void nextLaunchAsksNoConsentAndForegroundShowsAppOpenAd() throws Exception {
        Host.boot("Myanmar");
        ActivityController<splash> splash1 = Robolectric.buildActivity(splash.class).setup();
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Counted after the first splash is set up, as a base for the second launch.
        int observers = process.getObserverCount();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(consent).clickOnItem(0);
        ActivityController<HostUI> host1 = Host.startNext(HostUI.class, 20000);
        // The user leaves the app once the list has loaded.
        Host.waitFor(() -> host1.get().isAvaBack, 10000);
        splash1.pause().stop().destroy();
        host1.pause().stop().destroy();
        // Idles a second of main-looper time so that work posted by the torn-down activities runs
        // before the relaunch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ActivityController<splash> splash2 = Robolectric.buildActivity(splash.class).setup();
        // The second splash takes over the first one's observer
        assertEquals(observers, process.getObserverCount());
        ActivityController<HostUI> host2 = Host.startNext(HostUI.class, 25000);
        // Still the first launch's dialog, so no new dialog was shown: the pick stored earlier is
        // read back and the form is skipped.
        assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());

        // To the background and back: the app-open ad is shown over HostUI.
        splash2.pause().stop().destroy();
        // Only stopped, not destroyed, so restart() can bring the same HostUI back.
        host2.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Cleared so that the messages awaited below can only come from the return to the
        // foreground.
        ShadowLog.clear();
        host2.restart().resume();
        Host.waitFor(() -> logged("onAdDismissedFullScreenContent."), 5000);
        assertTrue(logged("onAdShowedFullScreenContent."));
    }

    /** Loads stubs/seed.json into the Appwrite stand-in after edit changes its "refineDB". */
    private static void seed(JsonEdit edit) throws Exception {
        // The path is relative to the working directory the tests run in.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "seed.json")), "UTF-8"));
        // The edit changes the refineDB object in place, so the serialized seed below includes it.
        edit.apply(seed.getJSONObject("refineDB"));
        LocalServer.loadSeed(seed.toString());
    }

    /**
     * Unlike java.util.function.Consumer, apply may throw, so edits can call JSONObject.put, which
     * declares the checked JSONException.
     */
    private interface JsonEdit {
        void apply(JSONObject db) throws Exception;
    }

    private static boolean logged(String message) {
        // Matches only the exact message text, not a prefix.
        return ShadowLog.getLogsForTag("AppOpenAdManager").stream().anyMatch(l -> l.msg.equals(message));
    }

    /**
     * Gives this test's Application a ProcessLifecycleOwner as a new process has: androidx.startup
     * keeps its initializer (with the first test's Application) in a static, so Host.boot's
     * provider would not attach the owner again, and the owner keeps the counts of activities
     * that earlier tests left started. Call before Host.boot.
     */
}
