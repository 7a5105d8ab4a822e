/*
 * show() hands over the timer and the index of the option to pre-check, as plain fields set before
 * the fragment is shown, not as fragment arguments. onCreateDialog builds a single-choice list
 * whose row indexes line up with MINUTES. Picking a row cancels or restarts the timer, posts the
 * choice and closes the dialog.
 */
package com.galvivo.module.player.menus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import event.AutoCloseSelectedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The sleep timer menu: off, or close the player page after 15, 30 or 60 minutes. The pick
 * starts (or cancels) the timer and is posted as AutoCloseSelectedEvent.
 */
public class AutoCloseMenuListDialog extends DialogFragment {
    /**
     * Indexed like the labels array; 0 is the "off" row.
     */
    static final int[] MINUTES = {0, 15, 30, 60};
    private AutoCloseTimer timer;
    /**
     * The row checked when the dialog opens, as an index into MINUTES.
     */
    private int option;

    public static void show(FragmentManager fm, AutoCloseTimer timer, int option) {
        AutoCloseMenuListDialog dialog = new AutoCloseMenuListDialog();
        dialog.timer = timer;
        dialog.option = option;
        dialog.show(fm, "AutoCloseMenuListDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] labels = {"不开启", "15分钟", "30分钟", "60分钟"};
        Activity activity = getActivity();
        return new AlertDialog.Builder(activity).setTitle("定时关闭")
                .setSingleChoiceItems(labels, option, (d, which) -> {
                    // time stays 0 for "off"; otherwise it is the deadline on the elapsedRealtime
                    // clock. For example, picking 30 minutes at elapsedRealtime 1,000,000 gives a
                    // delay of 1,800,000 ms and a time of 2,800,000.
                    long time = 0;
                    if (MINUTES[which] == 0) {
                        timer.cancel();
                    } else {
                        long delay = MINUTES[which] * 60_000L;
                        time = SystemClock.elapsedRealtime() + delay;
                        // The timer later finishes the activity captured when the dialog was
                        // built.
                        timer.start(delay, activity::finish);
                    }
                    // Posted for every pick, including "off" with time 0.
                    EventBus.getDefault().post(new AutoCloseSelectedEvent(which, time));
                    dismiss();
                }).create();
    }
}
