/*
 * Labels each {head, tail} pair from OPTIONS and checks the pair matching the values saved in
 * PlayerSettings. A pick saves both values through setSkipHeadTail and closes the dialog; no event
 * is posted.
 */
package com.galvivo.module.player.menus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import settings.PlayerSettings;

/**
 * Skip-head and skip-tail times (seconds), saved in PlayerSettings.
 */
public class SkipHeadTailMenuListDialog extends DialogFragment {
    /**
     * Each pair is {head seconds, tail seconds}; {0, 0} means nothing is skipped.
     */
    static final int[][] OPTIONS = {{0, 0}, {60, 0}, {90, 0}, {60, 60}, {90, 90}};

    public static void showDialog(FragmentManager fm) {
        new SkipHeadTailMenuListDialog().show(fm, "SkipHeadTailMenuListDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PlayerSettings settings = PlayerSettings.getInstance();
        String[] labels = new String[OPTIONS.length];
        int checked = -1;
        for (int i = 0; i < OPTIONS.length; i++) {
            // For example, {90, 0} gives "片头90秒 片尾0秒", and {0, 0} gives "不跳过".
            labels[i] = OPTIONS[i][0] == 0 && OPTIONS[i][1] == 0 ? "不跳过" : "片头" + OPTIONS[i][0] + "秒 片尾" + OPTIONS[i][1] + "秒";
            // A row is checked only when both head and tail match, so a saved pair not listed here
            // leaves no row checked.
            if (OPTIONS[i][0] == settings.getSkipHead() && OPTIONS[i][1] == settings.getSkipTail()) checked = i;
        }
        return new AlertDialog.Builder(getActivity()).setTitle("跳过片头片尾")
                .setSingleChoiceItems(labels, checked, (d, which) -> {
                    settings.setSkipHeadTail(OPTIONS[which][0], OPTIONS[which][1]);
                    dismiss();
                }).create();
    }
}
