package com.galvivo.views;

import android.app.AlertDialog;
import android.content.Context;

import com.galvivo.module.player.player.MaxVideoPlayerView;

/**
 * "内核": the player core to play with. The host's MediaPlayer is the one core here; choosing
 * it plays the current video again.
 */
public class PlayCoreDialog {
    private final Context context;
    private MaxVideoPlayerView player;

    public PlayCoreDialog(Context context) {
        this.context = context;
    }

    public void bindPlayer(MaxVideoPlayerView player) {
        this.player = player;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle("播放内核").setSingleChoiceItems(new String[]{"系统播放器"}, 0, (d, which) -> {
            if (player != null) player.retry();
            d.dismiss();
        }).show();
    }
}
