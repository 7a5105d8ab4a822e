/*
 * Reads and writes the player settings in the "player_settings" SharedPreferences file and keeps
 * the current drama id and source in memory on a single shared instance. Each getter falls back to
 * its default when the key was never written, and each setter saves asynchronously with apply.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.ad.AppContext;

/**
 * The player's saved settings (speed, scale mode, skip head/tail in seconds) and the drama and
 * source now playing.
 */
public class PlayerSettings {
    private static final PlayerSettings INSTANCE = new PlayerSettings();
    /**
     * These three fields are set only in memory and are not saved, so they are empty again after
     * the process restarts.
     */
    private String dramaId;
    private String sourceCn;
    private String source;

    public static PlayerSettings getInstance() {
        return INSTANCE;
    }

    /**
     * The preferences are looked up again on every call, through the application context from
     * AppContext.
     */
    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("player_settings", Context.MODE_PRIVATE);
    }

    public float getSpeed() {
        // Defaults to 1f, normal speed, until setSpeed is called.
        return prefs().getFloat("speed", 1f);
    }

    public void setSpeed(float speed) {
        prefs().edit().putFloat("speed", speed).apply();
    }

    /**
     * Defaults to mode 0; this class has no setter for it.
     */
    public int getScaleMode() {
        return prefs().getInt("scale_mode", 0);
    }

    /**
     * Both skip values default to 0 seconds, which means nothing is skipped.
     */
    public int getSkipHead() {
        return prefs().getInt("skip_head", 0);
    }

    public int getSkipTail() {
        return prefs().getInt("skip_tail", 0);
    }

    /**
     * Both values are written in a single edit, so a reader never sees one updated without the
     * other.
     */
    public void setSkipHeadTail(int skipHead, int skipTail) {
        prefs().edit().putInt("skip_head", skipHead).putInt("skip_tail", skipTail).apply();
    }

    public void setDramaId(String dramaId) {
        this.dramaId = dramaId;
    }

    public void setSource(String sourceCn, String source) {
        this.sourceCn = sourceCn;
        this.source = source;
    }
}
