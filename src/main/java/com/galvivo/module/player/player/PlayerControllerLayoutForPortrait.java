/*
 * Runs the base controller constructor, then showMenus, so the portrait controller's menus are
 * shown as soon as it is created.
 */
package com.galvivo.module.player.player;

import android.content.Context;

import com.galvivo.player.views.PlayerControllerImpl;

/**
 * The full-screen portrait controller.
 */
public class PlayerControllerLayoutForPortrait extends PlayerControllerImpl {
    public PlayerControllerLayoutForPortrait(Context context) {
        super(context);
        showMenus();
    }
}
