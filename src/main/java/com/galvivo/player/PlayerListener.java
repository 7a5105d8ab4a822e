package com.galvivo.player;

/**
 * Told when the player has prepared a path and is ready to start it.
 */
public interface PlayerListener {
    void onPrepared(String path);
}
