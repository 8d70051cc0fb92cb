/*
 * Tests HostUI's hero list. It covers the chosen kind's cover image, one row per hero with a card
 * per skin from the skin server, an optional banner row, a TinyDB cache of skin lists, the card
 * dialog that may show an interstitial before opening a skin, and the menu items that open other
 * screens. Each test calls launch, which resets process state and stores the server url and ad
 * flags before HostUI is built. It then waits on isAvaBack, the flag that ends the loading of a
 * list. The rows, cardCounts and shows helpers read the result from the view tree and from Glide's
 * requests, and local server settings pass through system properties cleared in finally blocks.
 */
package com.sydetia.scriptbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class HostUITest {
    // The stand-in skin server (Host.boot starts it on the port of "standin.port", default 6969).
    static final String SERVER = "http://127.0.0.1:" + System.getProperty("standin.port", "6969");
    // Nothing listens on port 1: every request to it is refused, as when the skin server is down.
    static final String DOWN = "http://127.0.0.1:1";

    @Test
    public void showsKindCoverHeroRowsBannerAndSwitchesKindFromMenu() throws Exception {
        // Banner ads are on and other ads are off.
        HostUI host = launch(SERVER, true, false);
        // The view lookups below depend on the list having finished loading.
        Host.waitFor(() -> host.isAvaBack, 20000);
        View screen = screen(host);
        assertEquals("Tank", text(screen, R.id.typetext));
        // Glide loads the cover asynchronously, so it is polled; the url ends with the kind's
        // name.
        Host.waitFor(() -> shows(screen.findViewById(R.id.pic_tank), SERVER + "/123456789/coverImage/Tank"), 10000);
        // With bannerAds on, the banner is row 0 of the table and its AdView is the row's second
        // child.
        ViewGroup banner = (ViewGroup) ((TableLayout) screen.findViewById(R.id.heroShow)).getChildAt(0);
        Host.waitFor(() -> "Test Ad".contentEquals(((AdView) banner.getChildAt(1)).getText()), 10000);
        // The server's default listing gives Franco one skin and Tigreal two.
        assertEquals(Map.of("Franco", 1, "Tigreal", 2), cardCounts(rows(host)));

        select(host, R.id.menu_mage);
        // Checking the title as well keeps the wait from ending on the Tank list's isAvaBack.
        Host.waitFor(() -> "Mage".contentEquals(((TextView) screen(host).findViewById(R.id.typetext)).getText())
                && host.isAvaBack, 20000);
        // The kind picked from the menu is also what getSel_kind reports.
        assertEquals("Mage", host.getSel_kind());
        Host.waitFor(() -> shows(screen(host).findViewById(R.id.pic_tank), SERVER + "/123456789/coverImage/Mage"), 10000);
        assertEquals(Map.of("Eudora", 1), cardCounts(rows(host)));
    }

    @Test
    public void skinsThatComeAfterAnotherKindWasPickedOnlyFillTheCache() throws Exception {
        // standin.skinDelay slows the server's skin answers, so they arrive after the kind has
        // changed.
        System.setProperty("standin.skinDelay", "1000");
        try {
            HostUI host = launch(SERVER, false, false);
            // Rows with hero names exist as soon as the hero list arrives, before their skins do.
            Host.waitFor(() -> rows(host).keySet().equals(Set.of("Franco", "Tigreal")), 20000);
            select(host, R.id.menu_mage);
            TinyDB db = new TinyDB(host);
            // The late Tank skins still fill the Tank cache with 3 entries while Mage is on
            // screen.
            Host.waitFor(() -> db.getListString("heroSave-Tank-0").size() == 3 && host.isAvaBack, 20000);
            assertEquals("Mage", text(screen(host), R.id.typetext));
            // The late skins are not drawn into the Mage screen.
            assertEquals(Map.of("Eudora", 1), cardCounts(rows(host)));

            select(host, R.id.menu_tank);
            Host.waitFor(() -> host.isAvaBack, 20000);
            // Back on Tank, the three cards come from that cache.
            assertEquals(Map.of("Franco", 1, "Tigreal", 2), cardCounts(rows(host)));
        } finally {
            // Cleared so that the delay does not reach later tests in the same JVM.
            System.clearProperty("standin.skinDelay");
        }
    }

    @Test
    public void aSkinListThatFailsLeavesNoCacheAndTheNextVisitAsksAgain() throws Exception {
        // The skin server answers 404 for the skins of a hero whose name holds "$"
        Path skins = Files.createTempDirectory("skins");
        // Franco gets one skin folder, and the hero with "$" in its name gets one whose listing
        // will fail.
        Files.createDirectories(skins.resolve("Tank/Franco/Frost"));
        Files.createDirectories(skins.resolve("Tank/Ti$greal/Warrior"));
        // standin.skins points the server at this folder instead of its default listing.
        System.setProperty("standin.skins", skins.toString());
        try {
            HostUI host = launch(SERVER, false, false);
            // The failing hero still gets a row, with no cards, while Franco's card loads.
            Host.waitFor(() -> host.isAvaBack && cardCounts(rows(host)).equals(Map.of("Franco", 1, "Ti$greal", 0)), 20000);
            // One failed list leaves heroSave-Tank-0 empty, even though Franco's list succeeded.
            assertTrue(new TinyDB(host).getListString("heroSave-Tank-0").isEmpty());

            // After the rename, the hero's skin list answers normally.
            Files.move(skins.resolve("Tank/Ti$greal"), skins.resolve("Tank/Tigreal"));
            select(host, R.id.menu_tank);
            // Nothing was cached, so the second visit asks the server again and now gets Tigreal's
            // card.
            Host.waitFor(() -> host.isAvaBack && cardCounts(rows(host)).equals(Map.of("Franco", 1, "Tigreal", 1)), 20000);
        } finally {
            System.clearProperty("standin.skins");
        }
    }

    @Test
    public void secondVisitBuildsRowsFromCacheWithoutServer() throws Exception {
        HostUI host = launch(SERVER, false, false);
        Host.waitFor(() -> host.isAvaBack, 20000);
        TinyDB db = new TinyDB(host);
        // The cache key ends in the kind's version code, 0 here.
        List<String> cache = db.getListString("heroSave-Tank-0");
        // Entries are stored as hero!!skin, one per skin, in no fixed order, so they are sorted
        // before comparing.
        Collections.sort(cache);
        assertEquals(Arrays.asList("Franco!!Frost", "Tigreal!!Lightborn", "Tigreal!!Warrior"), cache);

        // The url now points at a port where nothing listens, so any rows must come from the
        // cache.
        db.putString("url", DOWN);
        select(host, R.id.menu_tank);
        Host.waitFor(() -> host.isAvaBack, 20000);
        Map<String, List<ImageView>> rows = rows(host);
        assertEquals(Map.of("Franco", 1, "Tigreal", 2), cardCounts(rows));

        // A card rebuilt from the cache opens its own skin; with otherAds off no ad is asked for.
        rows.get("Franco").get(0).performClick();
        // A card tap opens a confirm dialog first.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Agreeing moves the navigation graph to skinShow.
        Host.waitFor(() -> host.navController.getCurrentDestination().getId() == R.id.skinShow, 10000);
        // The stored path is kind/hero/skin, rebuilt here from the cache entry.
        assertEquals("Tank/Franco/Frost", host.getFpath());
        assertTrue(ShadowLog.getLogsForTag("adInfo").isEmpty());

        // Another version code of the kind points at another (empty) cache, so the server is asked.
        host.navController.popBackStack();
        // Version code 2 selects heroSave-Tank-2, which is empty. With the server down, no hero
        // rows are built at all.
        db.putInt("Tank", 2);
        select(host, R.id.menu_tank);
        Host.waitFor(() -> host.isAvaBack, 20000);
        assertEquals(Map.of(), cardCounts(rows(host)));
    }

    @Test
    public void tappingCardAsksThenShowsInterstitialStoresPathAndOpensSkin() throws Exception {
        // otherAds is on, so agreeing shows an interstitial.
        HostUI host = launch(SERVER, false, true);
        Host.waitFor(() -> host.isAvaBack, 20000);
        // Tigreal's second card; the path checked below confirms it is the Warrior skin.
        ImageView warrior = rows(host).get("Tigreal").get(1);

        warrior.performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining shows the watch toast, stays on the list and stores no path.
        Host.waitFor(() -> host.getString(R.string.watch).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(R.id.heroShow, host.navController.getCurrentDestination().getId());
        assertNull(host.getFpath());

        warrior.performClick();
        // The first dialog stays the latest until another is made, so this waits for a showing
        // dialog rather than a non-null one.
        Host.waitFor(() -> ShadowDialog.getLatestDialog().isShowing(), 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The interstitial loads, then the path is stored and skinShow opens.
        Host.waitFor(() -> ShadowLog.getLogsForTag("adInfo").stream().anyMatch(l -> "onAdLoaded".equals(l.msg)), 10000);
        assertEquals("Tank/Tigreal/Warrior", host.getFpath());
        assertEquals(R.id.skinShow, host.navController.getCurrentDestination().getId());
    }

    @Test
    public void withoutNetworkAndServerTheListStaysEmptyAndBackStillWorks() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes HostUI report no connection when it is created.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HostUI host = launch(DOWN, false, false);
        // The toast appears during setup, before any waiting.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> host.isAvaBack, 20000);
        // With bannerAds off and the server refusing, the table has no rows at all.
        assertEquals(0, ((TableLayout) screen(host).findViewById(R.id.heroShow)).getChildCount());

        // The connection is checked once per HostUI, not on every visit of the list.
        select(host, R.id.menu_mage);
        Host.waitFor(() -> host.isAvaBack, 20000);
        // Still a single toast after the Mage visit.
        assertEquals(1, ShadowToast.shownToastCount());

        // Back is dropped while the list loads, and passed on once it has loaded.
        host.isAvaBack = false;
        // The back press is dropped while isAvaBack is false, so the activity keeps running.
        host.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(host.isFinishing());
        host.isAvaBack = true;
        host.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void menuAndInfoOpenTheOtherScreens() throws Exception {
        HostUI host = launch(SERVER, false, true);
        Host.waitFor(() -> host.isAvaBack, 20000);
        // The comments item stays hidden until the TinyDB flag isCommt is set. menu builds a new
        // menu on each call, so the second call sees the flag.
        assertFalse(menu(host).findItem(R.id.menu_comments).isVisible());
        new TinyDB(host).putBoolean("isCommt", true);
        assertTrue(menu(host).findItem(R.id.menu_comments).isVisible());

        select(host, R.id.menu_diamond_gift);
        // Diamond gift and comments start activities instead of navigating, so the started intent
        // is checked.
        assertEquals(diamondGift.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        select(host, R.id.menu_comments);
        assertEquals(comment.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        select(host, R.id.menu_update);
        // Update navigates inside HostUI's graph.
        Host.waitFor(() -> host.navController.getCurrentDestination().getId() == R.id.activity_update, 10000);

        // The info screen asks HostUI for a rewarded ad, shown while otherAds is on.
        host.navController.popBackStack();
        // After popBackStack, the list view is polled until its info button exists.
        Host.waitFor(() -> screen(host).findViewById(R.id.info) != null, 10000);
        screen(host).findViewById(R.id.info).performClick();
        // Waits for the rewarded ad to grant its reward; the info destination is checked after it.
        Host.waitFor(() -> ShadowLog.getLogsForTag("adInfo").stream()
                .anyMatch(l -> "The user earned the reward.".equals(l.msg)), 10000);
        assertEquals(R.id.activity_info, host.navController.getCurrentDestination().getId());
    }

    static HostUI launch(String url, boolean bannerAds, boolean otherAds) throws Exception {
        // Host.boot resets static process state, loads the seed and gives the device an id, so
        // every launch starts from the same point.
        Host.boot(null);
        TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());
        db.putString("url", url);
        db.putBoolean("bannerAds", bannerAds);
        // All three values are written before the activity is built, so HostUI reads them when it
        // is created.
        db.putBoolean("otherAds", otherAds);
        return Robolectric.buildActivity(HostUI.class).setup().get();
    }

    /** The view of the fragment the navigation graph shows now. */
    static View screen(HostUI host) {
        // requireView throws if the current destination's fragment has no view yet.
        return host.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Menu menu(HostUI host) {
        // A fresh menu is used on each call: onCreateOptionsMenu inflates it and
        // onPrepareOptionsMenu applies the current visibility, such as the comments item.
        Menu menu = new RoboMenu(host);
        host.onCreateOptionsMenu(menu);
        host.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** Picks an item of the inflated host menu, as the action bar does. */
    private static void select(HostUI host, int id) {
        host.onOptionsItemSelected(menu(host).findItem(id));
        // Idling the main looper lets the navigation and any toast the item posts run before the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hero name -> its skin card images, for every hero row of the list (the banner skipped). */
    private static Map<String, List<ImageView>> rows(HostUI host) {
        TableLayout table = screen(host).findViewById(R.id.heroShow);
        Map<String, List<ImageView>> rows = new TreeMap<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            // Only rows whose second child is a HorizontalScrollView count as hero rows, so the
            // banner row is skipped.
            if (row.getChildAt(1) instanceof HorizontalScrollView) {
                // Cards sit two levels inside the scroll view, and each card's image sits two
                // levels inside the card.
                ViewGroup cards = (ViewGroup) ((ViewGroup) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getChildAt(0);
                List<ImageView> images = new ArrayList<>();
                for (int j = 0; j < cards.getChildCount(); j++) {
                    images.add((ImageView) ((ViewGroup) ((ViewGroup) cards.getChildAt(j)).getChildAt(0)).getChildAt(0));
                }
                // Keyed by the name in the row's first child, so the table's row order does not
                // matter; a repeated name keeps only its last row.
                rows.put(((TextView) row.getChildAt(0)).getText().toString(), images);
            }
        }
        return rows;
    }

    private static Map<String, Integer> cardCounts(Map<String, List<ImageView>> rows) {
        Map<String, Integer> counts = new TreeMap<>();
        // Comparisons with Map.of go by content, so a missing or extra hero fails just as a wrong
        // count does.
        rows.forEach((hero, cards) -> counts.put(hero, cards.size()));
        return counts;
    }

    /** Whether Glide has loaded the image at url into the view (a failed load is not complete). */
    static boolean shows(ImageView view, String url) {
        // The target is built only to read the request Glide keeps on the view; null means no load
        // was ever started.
        Request request = new DrawableImageViewTarget(view).getRequest();
        // The comma after url keeps a url that ends with Tank from matching a longer one that
        // starts with it.
        return request != null && request.isComplete() && request.toString().contains("[model=" + url + ",");
    }
}
