/*
 * Runs the base controller constructor, then showMenus, so the landscape controller's menus are
 * shown as soon as it is created.
 */
package com.galvivo.module.player.player;

import android.content.Context;

import com.galvivo.player.views.PlayerControllerImpl;

/**
 * The full-screen landscape controller.
 */
public class PlayerControllerLayoutForLandscape extends PlayerControllerImpl {
    public PlayerControllerLayoutForLandscape(Context context) {
        super(context);
        showMenus();
    }
}
