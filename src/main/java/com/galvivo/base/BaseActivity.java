package com.galvivo.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import loader.SkinLoader;
import skin.manager.SkinManager;
import strategy.SkinChangeListener;

/**
 * An activity built from getLayoutId(): the layout is set, then initViews, then applySkin; a skin
 * change (onSkinChanged) applies the skin again.
 * Messages sent to handler reach handleMessage on the main thread.
 */
public abstract class BaseActivity extends FragmentActivity implements SkinChangeListener {
    protected Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        applySkin();
        SkinManager.getInstance().registerListener(this);
    }

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    /** Colours the screen from the current skin. */
    public void applySkin() {
    }

    @Override
    public void onSkinChanged() {
        applySkin();
    }

    public void handleMessage(Message msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinLoader.getInstance().removeListener(this);
        handler.removeCallbacksAndMessages(null);
    }
}
