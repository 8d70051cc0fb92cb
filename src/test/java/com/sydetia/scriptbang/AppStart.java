/*
 * Plays through the app's first launch under Robolectric and records each screen it reaches. The
 * splash activity is built, the consent dialog it raises is captured and its first option chosen.
 * The test then waits for HostUI and for its isAvaBack flag before capturing the main screen.
 * show() prints the visible texts and image sizes of a view tree through print() and renders the
 * same tree to a PNG file.
 */
package com.sydetia.scriptbang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * The app's start on this host (README): launches the launcher activity as a device would, picks
 * the first consent option, waits for the main screen, prints what each screen shows and saves a
 * PNG of each to target/screens. Not part of the test command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
public class AppStart {
    @Test
    public void run() throws Exception {
        // The country comes from the standin.country system property, with "Myanmar" when the
        // property is unset.
        Host.boot(System.getProperty("standin.country", "Myanmar"));
        Activity splashScreen = Robolectric.buildActivity(splash.class).setup().get();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Both captures happen before the click, while the dialog is still over the splash screen.
        show("splash", splashScreen.getWindow().getDecorView());
        show("consent", consent.getWindow().getDecorView());
        shadowOf(consent).clickOnItem(0);

        HostUI host = Host.launchNext(HostUI.class, 30000);
        // HostUI drops back presses until isAvaBack is true, and the test takes that as the point
        // at which the main screen has finished starting.
        Host.waitFor(() -> host.isAvaBack, 20000);
        Thread.sleep(1000);
        Host.waitFor(() -> true, 1000);
        show("HostUI", host.getWindow().getDecorView());
        StandInServer.stop();
    }

    private static void show(String name, View root) throws Exception {
        System.out.println("== " + name);
        print(root, "  ");
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        // Bitmap.createBitmap throws for a zero width or height, so the view must have been laid
        // out before show() is called.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + "[image " + view.getWidth() + "x" + view.getHeight() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list in child order.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
