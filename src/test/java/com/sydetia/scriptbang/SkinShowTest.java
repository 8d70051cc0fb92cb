/*
 * Robolectric tests of the skin detail screen and of zip extraction. Each screen test launches
 * HostUI, opens skinShow for a skin path through the heroShow navigation action, and polls with
 * Host.waitFor while downloads and counter reads finish off the main thread. The tests check the
 * shown name, the preview image, the download counter, the toast text and the bytes written under
 * the app's files dir. The last test builds a zip by hand and checks that zipUtil.unzip writes
 * only inside its target folder.
 */
package com.sydetia.scriptbang;

import static com.sydetia.scriptbang.HostUITest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SkinShowTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void showsSkinAndCountsEachDownloadedZip() throws Exception {
        HostUI host = HostUITest.launch(HostUITest.SERVER, false, false);
        View skin = open(host, "Tank/Franco/Frost");
        assertEquals("Franco - Frost", text(skin, R.id.skin_name));
        // The preview address is the server, a fixed number, "coverImageGif" and the path with '/'
        // turned to '$': "Tank/Franco/Frost" gives "Tank$Franco$Frost".
        Host.waitFor(() -> HostUITest.shows(skin.findViewById(R.id.skin_preview),
                HostUITest.SERVER + "/123456789/coverImageGif/Tank$Franco$Frost"), 10000);
        // No download of this skin is counted yet, so the counter starts at "0".
        assertEquals("0", text(skin, R.id.txt_times));

        skin.findViewById(R.id.btn_download).performClick();
        // The download runs asynchronously, so the test polls for up to 20 s until the counter
        // moves from 0 to 1.
        Host.waitFor(() -> "1".equals(text(skin, R.id.txt_times)), 20000);
        assertEquals("Downloaded", ShadowToast.getTextOfLatestToast());
        // The saved skin.txt must match byte for byte the file under the folder named by the
        // standin.skins property, or "stubs/skins" when that property is unset.
        assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("standin.skins", "stubs/skins"), "Tank/Franco/Frost/skin.txt")),
                Files.readAllBytes(new File(host.getFilesDir(), "Tank/Franco/Frost/skin.txt").toPath()));
        // A second download from the same screen is counted again, 1 to 2, and is not skipped as
        // already present.
        skin.findViewById(R.id.btn_download).performClick();
        Host.waitFor(() -> "2".equals(text(skin, R.id.txt_times)), 20000);
    }

    @Test
    public void countIsLiveAndKeptPerSkin() throws Exception {
        HostUI first = HostUITest.launch(HostUITest.SERVER, false, false);
        // Built directly rather than through HostUITest.launch, so it gets none of that helper's
        // arguments.
        HostUI second = Robolectric.buildActivity(HostUI.class).setup().get();
        View watching = open(first, "Tank/Tigreal/Lightborn");
        View downloading = open(second, "Tank/Tigreal/Lightborn");
        // Both screens must read 12 first, so the 13 awaited below can only come from the one
        // click.
        Host.waitFor(() -> "12".equals(text(watching, R.id.txt_times)) && "12".equals(text(downloading, R.id.txt_times)), 10000);

        // A download elsewhere reaches a screen that only shows the skin.
        downloading.findViewById(R.id.btn_download).performClick();
        Host.waitFor(() -> "13".equals(text(watching, R.id.txt_times)) && "13".equals(text(downloading, R.id.txt_times)), 20000);

        View other = open(second, "Tank/Tigreal/Warrior");
        // A different path has its own count, which starts at 0.
        assertEquals("0", text(other, R.id.txt_times));
        other.findViewById(R.id.btn_download).performClick();
        Host.waitFor(() -> "1".equals(text(other, R.id.txt_times)), 20000);
        // The Warrior download leaves the Lightborn screen at 13, so counts are kept per skin
        // path.
        assertEquals("13", text(watching, R.id.txt_times));
    }

    @Test
    public void downloadWithServerDownTellsUserAndKeepsCount() throws Exception {
        HostUI host = HostUITest.launch(HostUITest.DOWN, false, false);
        View skin = open(host, "Tank/Tigreal/Lightborn");
        Host.waitFor(() -> "12".equals(text(skin, R.id.txt_times)), 10000);
        skin.findViewById(R.id.btn_download).performClick();
        Host.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // A failed download leaves no skin.txt behind.
        assertFalse(new File(host.getFilesDir(), "Tank/Tigreal/Lightborn/skin.txt").exists());
        // The counter store answers in order, so a screen opened now reads what the failed
        // download might have counted.
        View again = open(host, "Tank/Tigreal/Lightborn");
        Host.waitFor(() -> "12".equals(text(again, R.id.txt_times)), 10000);
    }

    @Test
    public void unzipWritesOnlyEntriesInsideTheTarget() throws Exception {
        File base = temp.getRoot();
        File target = new File(base, "out");
        // "out2" starts like "out": an entry reaching it must not pass as inside "out".
        File sibling = temp.newFolder("out2");
        File zip = new File(base, "skin.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The first two names climb out of the target with "..", and the last two stay inside
            // it.
            for (String name : new String[] {"../evil.txt", "../out2/evil.txt", "skin.txt", "parts/part.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        new zipUtil().unzip(zip.getPath(), target.getPath());
        assertEquals("skin.txt", new String(Files.readAllBytes(new File(target, "skin.txt").toPath()), StandardCharsets.UTF_8));
        // No entry of its own for "parts": the folder is made for its file
        assertEquals("parts/part.txt", new String(Files.readAllBytes(new File(target, "parts/part.txt").toPath()), StandardCharsets.UTF_8));
        // Checks the file that "../evil.txt" would have written beside the target.
        assertFalse(new File(base, "evil.txt").exists());
        assertFalse(new File(sibling, "evil.txt").exists());
    }

    /** Opens skinShow for the path from heroShow, as a tapped card does, and returns its view. */
    private static View open(HostUI host, String path) {
        // The action starts at heroShow, so a skinShow still on top is popped before navigating.
        if (host.navController.getCurrentDestination().getId() != R.id.heroShow) {
            host.navController.popBackStack();
        }
        // The path is set before navigating so that the new screen can read it when it is created.
        host.setFpath(path);
        host.navController.navigate(R.id.action_heroShow_to_skinShow);
        // Runs the pending fragment work so that the screen's view exists before HostUITest.screen
        // looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        return HostUITest.screen(host);
    }
}
