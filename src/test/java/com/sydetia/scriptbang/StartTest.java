package com.sydetia.scriptbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashSignsInStoresSettingsAndOpensHostUi() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { System.out.println("UNCAUGHT " + t); e.printStackTrace(System.out); });
        Host.boot("Myanmar");
        Robolectric.buildActivity(splash.class).setup();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        org.robolectric.Shadows.shadowOf(consent).clickOnItem(0);
        HostUI host = Host.launchNext(HostUI.class, 20000);
        TinyDB db = new TinyDB(host);
        assertEquals("my", db.getString("lenCode"));
        assertEquals("http://127.0.0.1:6969", db.getString("url"));
        assertEquals(Arrays.asList("Mage/Eudora/Lightning", "Tank/Tigreal/Lightborn"), db.getListString("NewList-1"));
        assertTrue(db.getBoolean("bannerAds"));
        TableLayout rows = host.findViewById(R.id.heroShow);
        Host.waitFor(() -> host.isAvaBack, 10000);
        assertTrue(rows.getChildCount() >= 2);
    }
}
