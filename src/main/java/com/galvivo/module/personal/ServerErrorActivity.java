/*
 * Shows a fixed error layout; it is started through the static navigator's start method.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aucuvo.wpw.R;

/**
 * Shown when no server can be reached at start.
 */
public class ServerErrorActivity extends Activity {

    /**
     * Shared instance; callers use ServerErrorActivity.navigator.start(context).
     */
    public static final Navigator navigator = new Navigator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_error);
    }

    public static class Navigator {
        /**
         * No FLAG_ACTIVITY_NEW_TASK is added here, so Android requires the context to be an
         * Activity.
         */
        public void start(Context context) {
            context.startActivity(new Intent(context, ServerErrorActivity.class));
        }
    }
}
