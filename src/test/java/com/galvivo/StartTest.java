/*
 * Drives the app from SplashActivity under Robolectric against the StubServer backend, which is
 * started once per class. launch builds the splash and polls with runUntil until the application
 * records a started activity. The tests then check two things: a reachable backend leads to
 * MainTabActivity with a warning dialog that cannot be dismissed, and backing out of the splash
 * starts nothing.
 */
package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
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
            // Each round moves the main looper's clock on 100 ms, so delayed splash work fires,
            // then sleeps 20 ms of real time so network threads can answer; the 20 s limit is real
            // time, not looper time.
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
        // peekNextStartedActivity leaves the intent queued, so the return below reads the same
        // one; if the wait times out it gives null.
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).peekNextStartedActivity();
    }

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void launchWithBackendReachesMainTabsUnderTheSignatureWarning() throws Exception {
        Intent main = launch();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
        // The package signature never matches here: the warning stays over the main window, no way past it.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        ViewGroup root = (ViewGroup) warning.findViewById(android.R.id.content);
        // The dialog content's first child holds the title at index 0 and the button row at index
        // 2; in that row button 0 is hidden and button 1 opens the official page.
        ViewGroup box = (ViewGroup) root.getChildAt(0);
        assertEquals("安装包检测异常", ((TextView) box.getChildAt(0)).getText().toString());
        ViewGroup buttons = (ViewGroup) box.getChildAt(2);
        assertEquals(View.GONE, buttons.getChildAt(0).getVisibility());
        warning.onBackPressed();
        assertTrue(warning.isShowing());
        buttons.getChildAt(1).performClick();
        // getNextStartedActivity takes the intent off the activity's queue; it must carry
        // ACTION_VIEW and the StubServer's /h5/official.html URL.
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(StubServer.baseUrl() + "/h5/official.html", site.getDataString());
        assertTrue(warning.isShowing());
        warning.onBackPressed();
        assertTrue(warning.isShowing());
    }

    @Test
    public void leavingTheSplashWithBackOpensNothingLater() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.pause().stop().destroy();
        Application app = RuntimeEnvironment.getApplication();
        // With a 100 ms step the looper clock moves on each round, so delayed navigation would
        // fire if it were still pending; since the condition must stay false, a passing run waits
        // the full 5 s.
        assertFalse(core.TestSupport.until(5000, 100, () -> shadowOf(app).peekNextStartedActivity() != null));
    }
}
