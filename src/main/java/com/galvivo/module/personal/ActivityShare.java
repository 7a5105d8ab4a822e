package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aucuvo.wpw.R;

import app.ad.AppContext;

/**
 * Shares the app through the system share sheet. Once the user has shared, the free-time limit
 * of the detail page is lifted (hasShared).
 */
public class ActivityShare extends Activity {
    private static final String PREFS = "share";

    public static boolean hasShared() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("shared", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
        startActivity(Intent.createChooser(send, null));
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("shared", true).apply();
        finish();
    }
}
