package com.galvivo.views.widgets;

import android.widget.Toast;

import app.ad.AppContext;
import threads.MainThreadPoster;

/**
 * Short toasts, shown on the main thread from any thread.
 */
public class ToastUtil {
    public static void show(String text) {
        MainThreadPoster.getInstance().runOnUiThread(() ->
                Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void show(int textRes) {
        show(AppContext.getContext().getString(textRes));
    }
}
