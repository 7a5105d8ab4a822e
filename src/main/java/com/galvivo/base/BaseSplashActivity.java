package com.galvivo.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the launch screen: sets the layout the subclass names, then lets it start its work.
 */
public abstract class BaseSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initSplash();
    }

    protected abstract int getLayoutId();

    protected abstract void initSplash();

    public abstract void initStatusBar(Context context);
}
