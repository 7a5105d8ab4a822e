package com.galvivo.player;

/**
 * The player's screen modes; the type number is what gets saved under "SCREEN_TYPE".
 */
public enum ScreenType {
    MIN_SCREEN_PORTRAIT(0),
    FULL_SCREEN_PORTRAIT(1),
    FULL_SCREEN_LANDSCAPE(2);

    private final int type;

    ScreenType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
