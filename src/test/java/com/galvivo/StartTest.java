package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The launch chain from the splash screen, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Runs the main looper (advancing its clock) and the background work until done or 20 s. */
    static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Launches the splash screen and returns the first activity it starts, or null. */
    static Intent launch() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).peekNextStartedActivity();
    }

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void launchWithBackendReachesMainTabs() throws Exception {
        assertEquals(MainTabActivity.class.getName(), launch().getComponent().getClassName());
    }
}
