package com.galvivo.module.player.player;

import android.content.Context;

import com.aucuvo.wpw.R;
import com.galvivo.player.views.PlayerControllerImpl;

/**
 * The full-screen landscape controller of the offline player. A downloaded file has one source,
 * so the change-source button is not shown; its menu row keeps the menus the offline page handles
 * (speed, skip head/tail, sleep timer, next), without episodes, sources and danmu.
 */
public class PlayerControllerLayoutForOffline extends PlayerControllerImpl {
    public PlayerControllerLayoutForOffline(Context context) {
        super(context);
        showMenus();
        for (String menu : new String[]{"0", "1", "7"}) {
            findViewWithTag(menu).setVisibility(GONE);
        }
    }

    public void refreshViews() {
        findViewById(R.id.btn_change_source).setVisibility(GONE);
    }
}
