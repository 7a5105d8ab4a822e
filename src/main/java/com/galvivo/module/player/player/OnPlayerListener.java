package com.galvivo.module.player.player;

/**
 * Page hooks the player view asks for: a reload of the current video, and whether the page
 * plays a short play.
 */
public interface OnPlayerListener {
    default void retryPlayback() {
    }

    default boolean isShortPlayType() {
        return false;
    }
}
