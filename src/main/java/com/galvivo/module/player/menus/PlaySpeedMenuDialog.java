/*
 * Checks the saved speed from PlayerSettings among SPEEDS. A pick stores the new speed, posts it
 * as PlaySpeedEvent and closes the dialog.
 */
package com.galvivo.module.player.menus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import events.PlaySpeedEvent;
import settings.PlayerSettings;

import org.greenrobot.eventbus.EventBus;

/**
 * Play speeds; the pick is saved and posted as PlaySpeedEvent.
 */
public class PlaySpeedMenuDialog extends DialogFragment {
    /**
     * Labels come from float-to-string concatenation, so 0.5f shows as "0.5X" and 1f as "1.0X".
     */
    static final float[] SPEEDS = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f};

    public static void showDialog(FragmentManager fm) {
        new PlaySpeedMenuDialog().show(fm, "PlaySpeedMenuDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] labels = new String[SPEEDS.length];
        int checked = -1;
        float speed = PlayerSettings.getInstance().getSpeed();
        for (int i = 0; i < SPEEDS.length; i++) {
            labels[i] = SPEEDS[i] + "X";
            // The comparison is exact, so a saved speed not in SPEEDS, such as 1.1, leaves checked
            // at -1 and no row marked.
            if (SPEEDS[i] == speed) checked = i;
        }
        return new AlertDialog.Builder(getActivity()).setTitle("倍速")
                .setSingleChoiceItems(labels, checked, (d, which) -> {
                    // Saved before posting, so anyone reading PlayerSettings on the event already
                    // sees the new speed.
                    PlayerSettings.getInstance().setSpeed(SPEEDS[which]);
                    EventBus.getDefault().post(new PlaySpeedEvent(SPEEDS[which]));
                    dismiss();
                }).create();
    }
}
