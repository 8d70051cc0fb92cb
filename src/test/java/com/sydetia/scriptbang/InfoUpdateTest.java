/*
 * Checks that the skin dialog, the info screen and the update screen use the language stored in
 * TinyDB as lenCode. It compares what is shown with the text read straight from each strings.xml
 * folder, and checks that the ad flags add or leave out the info banner. host boots with a country
 * set and stores the url, language and flags before HostUI is built. The update test follows the
 * install intent's content URI through FileProvider back to the file's name and size, and firstOf
 * and texts walk the view tree depth first.
 */
package com.sydetia.scriptbang;

import static com.sydetia.scriptbang.HostUITest.screen;
import static com.sydetia.scriptbang.HostUITest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class InfoUpdateTest {
    @Test
    public void skinDialogAndInfoScreenSpeakTheStoredLanguageWithAds() throws Exception {
        // lenCode "my", with both ad flags on.
        HostUI host = host("my", true);
        Host.waitFor(() -> host.isAvaBack, 10000);
        View heroShow = screen(host);
        // The first CardView found in the list opens the ad question dialog when its first child
        // is tapped.
        firstOf(heroShow, CardView.class).getChildAt(0).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Buttons are TextViews, so the button labels are collected along with the title and
        // message.
        List<String> texts = texts(ask.getWindow().getDecorView(), new ArrayList<>());
        for (String name : new String[] {"confrim", "ads_dialog_agree", "agree", "disagree"}) {
            assertTrue(name, texts.contains(string("values-my", name)));
        }
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The toast is posted through the main looper, so the looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string("values-my", "watch"), ShadowToast.getTextOfLatestToast().toString());

        heroShow.findViewById(R.id.info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View info = screen(host);
        // The version line shows the version name with the code in brackets.
        assertEquals("Version : 5.0.0(50000)", text(info, R.id.app_version));
        assertEquals(string("values-my", "txt_info_1"), text(info, R.id.info_txt_1));
        assertEquals(string("values-my", "give_feedback"), text(info, R.id.feedback));
        // A labelled banner (HostUITest sees the rewarded ad this screen asks for).
        LinearLayout banner = (LinearLayout) ((ViewGroup) info.findViewById(R.id.layout_adview)).getChildAt(0);
        // The banner's first child is its label and its second child is the AdView.
        assertEquals("Advertisement", ((TextView) banner.getChildAt(0)).getText().toString());
        Host.waitFor(() -> "Test Ad".contentEquals(((AdView) banner.getChildAt(1)).getText()), 5000);

        info.findViewById(R.id.feedback).performClick();
        // The feedback button opens a link through an ACTION_VIEW intent.
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://m.me/examplepage"), view.getData());
    }

    @Test
    public void infoScreenInEnglishIndonesianAndFilipinoWithoutAds() throws Exception {
        HostUI host = host("en", false);
        // Each pair maps a lenCode to its resource folder, and English uses the default values
        // folder.
        String[][] languages = {{"en", "values"}, {"in", "values-in"}, {"fil", "values-fil"}};
        for (String[] language : languages) {
            // Stored before navigating, so the new info screen reads it when created.
            new TinyDB(host).putString("lenCode", language[0]);
            host.navController.navigate(R.id.activity_info);
            shadowOf(Looper.getMainLooper()).idle();
            View info = screen(host);
            assertEquals(string(language[1], "txt_info_1"), text(info, R.id.info_txt_1));
            assertEquals(string(language[1], "give_feedback"), text(info, R.id.feedback));
            // With bannerAds off, layout_adview stays empty.
            assertEquals(0, ((ViewGroup) info.findViewById(R.id.layout_adview)).getChildCount());
        }
        // No ad loads during any of the three visits.
        assertFalse(adLogged("Ad was loaded."));
    }

    @Test
    public void updateInstallsTheApkThroughTheFileProviderAndLinksToInfo() throws Exception {
        HostUI host = host("en", false);
        shadowOf(host).clickMenuItem(R.id.menu_update);
        shadowOf(Looper.getMainLooper()).idle();
        View update = screen(host);
        update.findViewById(R.id.btn_update).performClick();
        // The downloaded file does not exist yet, so there is nothing to install and no activity
        // starts.
        assertNull(shadowOf(host).getNextStartedActivity());

        // The update is looked for at App/update.apk under the files folder; three bytes are
        // enough.
        File apk = new File(host.getFilesDir(), "App/update.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "apk".getBytes(StandardCharsets.UTF_8));
        update.findViewById(R.id.btn_update).performClick();
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The only flag is read permission on the URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
        assertEquals("androidx.multidex.provider", install.getData().getAuthority());
        // The provider is created from the manifest's provider info, with its meta-data, so that
        // its path map exists for the query below.
        Robolectric.buildContentProvider(FileProvider.class).create(host.getPackageManager()
                .resolveContentProvider("androidx.multidex.provider", PackageManager.GET_META_DATA));
        // The provider maps the URI back to the file: its name and size.
        try (Cursor file = host.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("update.apk", file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            // The 3 bytes are the length of "apk".
            assertEquals(3, file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }

        // The update screen also links to the info screen.
        update.findViewById(R.id.info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.activity_info, host.navController.getCurrentDestination().getId());
    }

    private static HostUI host(String lenCode, boolean ads) throws Exception {
        // Host.boot stores the country in the standin.country property.
        Host.boot("Myanmar");
        TinyDB db = new TinyDB(RuntimeEnvironment.getApplication());
        db.putString("url", "http://127.0.0.1:6969");
        db.putString("lenCode", lenCode);
        db.putBoolean("bannerAds", ads);
        db.putBoolean("otherAds", ads);
        return Robolectric.buildActivity(HostUI.class).setup().get();
    }

    private static <T extends View> T firstOf(View view, Class<T> type) {
        // Pre-order depth first: the root itself is tested, then each child in order; returns null
        // if nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            // A TextView's text is taken and its own children are not searched.
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static boolean adLogged(String message) {
        return ShadowLog.getLogsForTag("adInfo").stream().anyMatch(l -> l.msg.equals(message));
    }

    /** The string as written in src/main/res/<folder>/strings.xml. */
    private static String string(String folder, String name) throws Exception {
        // The file is parsed again on each call, from a path relative to the working folder.
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/" + folder + "/strings.xml")).getElementsByTagName("string");
        for (int i = 0; i < strings.getLength(); i++) {
            Element string = (Element) strings.item(i);
            // The first match wins, and getTextContent gives the text as written, escapes
            // included.
            if (name.equals(string.getAttribute("name"))) {
                return string.getTextContent();
            }
        }
        // A missing name fails the test rather than comparing against null.
        throw new AssertionError(name + " not in " + folder);
    }
}
