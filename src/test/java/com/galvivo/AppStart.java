/*
 * Follows the app from its splash screen: each time the front activity starts another, the test
 * builds that activity from the recorded intent and makes it the front. It alternates idling the
 * main looper with short sleeps so network threads progress. It stops at the main tabs or after 30
 * s, then draws the screen, and any dialog centred over a dimmed backdrop, into one bitmap.
 */
package com.galvivo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host (not a test of a job): starts the stand-in backend, launches the
 * launcher activity, runs the main looper and the background work until the main tabs show or
 * 30 s pass, then prints the texts on screen (and of a dialog over it) and writes target/screens/start.png.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startBackend() {
        // Started once, before any activity makes requests.
        StubServer.start();
    }

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity front = splash;
        // A wall-clock deadline, since the loop also sleeps for real time.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !(front instanceof MainTabActivity)) {
            // Runs main-looper work due within the next 100 ms of looper time.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Gives background threads real time to answer.
            Thread.sleep(20);
            // Takes the front activity's next started intent, if any.
            android.content.Intent next = shadowOf(front).getNextStartedActivity();
            if (next != null) {
                // The new activity gets the intent it was started with, so its extras arrive.
                front = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
        }
        // One last idle flushes work posted by the final activity.
        ShadowLooper.idleMainLooper();
        View root = front.getWindow().getDecorView();
        System.out.println("Screen: " + front.getClass().getName());
        printTexts(root);
        // Measures and lays out at exactly 720 x 1280, so the view has a size when drawn off
        // screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View box = dialog.getWindow().getDecorView();
            System.out.println("Dialog:");
            printTexts(box);
            box.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            box.layout(0, 0, 600, box.getMeasuredHeight());
            // 0x99 alpha over black dims the screen to about 60 % (153/255).
            canvas.drawColor(0x99000000);
            // Centres the 600-wide box: x = (720 - 600) / 2 = 60; a 400-high box gets y = (1280 -
            // 400) / 2 = 440.
            canvas.translate(60, (1280 - box.getMeasuredHeight()) / 2f);
            box.draw(canvas);
        }
        // Relative to the working directory; parent folders are made if missing.
        File out = new File("target/screens/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Wrote " + out.getAbsolutePath());
    }

    /**
     * Depth-first walk printing each visible non-empty TextView.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            // Skips invisible and gone views together with their whole subtree.
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
