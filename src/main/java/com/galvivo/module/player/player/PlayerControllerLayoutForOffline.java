package com.galvivo.module.player.player;

import android.content.Context;

import com.aucuvo.wpw.R;
import com.galvivo.player.views.PlayerControllerImpl;

/**
 * The full-screen landscape controller of the offline player. A downloaded file has one source,
 * so the change-source button is not shown.
 */
public class PlayerControllerLayoutForOffline extends PlayerControllerImpl {
    public PlayerControllerLayoutForOffline(Context context) {
        super(context);
    }

    public void refreshViews() {
        findViewById(R.id.btn_change_source).setVisibility(GONE);
    }
}
