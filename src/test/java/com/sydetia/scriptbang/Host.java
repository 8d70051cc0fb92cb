package com.sydetia.scriptbang;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import org.robolectric.RuntimeEnvironment;

import io.appwrite.LocalServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * Does for the app what a device does and Robolectric does not: starts the stand-in servers,
 * loads the Appwrite seed, gives the device an ANDROID_ID, creates the manifest's startup
 * provider and sends plain-http requests for other hosts through the local geolocation answer.
 * Libraries that look for Android by the VM's name (Retrofit delivers its callbacks on the main
 * thread there) are told that they run on one.
 */
final class Host {
    private Host() {
    }

    static void boot(String country) throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        freshProcess();
        if (country == null) {
            System.clearProperty("standin.country");
        } else {
            System.setProperty("standin.country", country);
        }
        int port = StandInServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        LocalServer.loadSeed(new String(Files.readAllBytes(Paths.get("stubs", "seed.json")), "UTF-8"));
        Application app = RuntimeEnvironment.getApplication();
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        }
        Robolectric.setupContentProvider(InitializationProvider.class, "com.sydetia.scriptbang.androidx-startup");
    }

    /**
     * Each launch here is a new process, as on a device: androidx.startup's initializer and the
     * process lifecycle are static, so a test would otherwise inherit the previous test's state.
     */
    private static void freshProcess() throws Exception {
        Field initializer = AppInitializer.class.getDeclaredField("sInstance");
        initializer.setAccessible(true);
        initializer.set(null, null);
        Object owner = ProcessLifecycleOwner.get();
        for (String name : new String[] {"startedCounter", "resumedCounter", "pauseSent", "stopSent"}) {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            if (field.getType() == int.class) {
                field.setInt(owner, 0);
            } else {
                field.setBoolean(owner, true);
            }
        }
    }

    /** Runs the main looper until the condition holds, as the device's main thread would. */
    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in " + millis + " ms");
    }

    /** Launches the activity that the app last started, as the system would. */
    static <T extends Activity> T launchNext(Class<T> type, long millis) throws InterruptedException {
        return startNext(type, millis).get();
    }

    /** As launchNext, keeping the controller to move the activity through its lifecycle. */
    static <T extends Activity> ActivityController<T> startNext(Class<T> type, long millis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            next[0] = intent;
            return intent != null;
        }, millis);
        return Robolectric.buildActivity(type, next[0]).setup();
    }
}
