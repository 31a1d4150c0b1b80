/*
 * Base for the app tests: each test starts the local backend, launches the app through
 * SplashActivity and then drives it by polling. Robolectric records started activities instead of
 * running them, so launch builds MainTab from the intent the splash recorded. waitFor interleaves
 * the main looper with real time for HttpTask threads.
 */
package com.lorneto.offersqt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import backend.Backend;
import utils.AppConfig;

/** Starts the app as the phone does, against the backend stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startBackend() throws Exception {
        Backend.start();
        // AppConfig is static and outlives each test, so the filter is reset for every test.
        AppConfig.selectedFilter = "1";
    }

    /** Launches SplashActivity with these extras and returns the MainTab it opens, once its cities are in. */
    static MainTab launch(Intent extras) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, extras).setup().get();
        // MainTab gets the splash's recorded intent, with the extras the splash passed on.
        MainTab tab = Robolectric.buildActivity(MainTab.class, started(MainTab.class)).setup().get();
        waitFor(() -> tab.citySpinner != null && tab.citySpinner.getAdapter() != null);
        return tab;
    }

    /** The activity started last, passing over MainTab's requests for the notification permission. */
    static Intent next() {
        Intent intent;
        do
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** Waits for the app to start an activity, checks that it is cls and returns its intent. */
    static Intent started(Class<?> cls) {
        Intent intent = waitFor(AppTest::next);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lets the main looper and the app's threads run until check gives a value other than null or false. */
    static <T> T waitFor(Supplier<T> check) {
        for (int i = 0; i < 100; i++) {
            // Runs main-looper tasks due within 100 ms of simulated time, then the sleep gives
            // background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = check.get();
            // Both null and false count as "not yet", so a check can return either a value or a
            // boolean.
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // After 100 rounds, 5 s of real sleep and 10 s of simulated time, the test fails.
        fail("timed out");
        return null;
    }

    static List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(adapter.getItem(i).toString());
        return rows;
    }
}
