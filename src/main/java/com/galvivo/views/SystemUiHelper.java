package com.galvivo.views;

import android.app.Activity;
import android.view.View;

/**
 * Re-applies the player page's system UI: a full-screen (landscape) page hides the bars.
 */
public class SystemUiHelper {
    public static void apply(Activity activity) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        boolean landscape = activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        decor.setSystemUiVisibility(landscape ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
