package com.galvivo.module.player.menus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import notify.DanmuConfigEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns danmu on or off; the choice is saved and DanmuConfigEvent posted.
 */
public class DanmuSettingDialog extends DialogFragment {

    public static void showDialog(FragmentManager fm) {
        new DanmuSettingDialog().show(fm, "DanmuSettingDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharedPreferences prefs = getActivity().getSharedPreferences("danmu_settings", Context.MODE_PRIVATE);
        return new AlertDialog.Builder(getActivity()).setTitle("弹幕设置")
                .setSingleChoiceItems(new String[]{"开启弹幕", "关闭弹幕"}, prefs.getBoolean("enabled", true) ? 0 : 1, (d, which) -> {
                    prefs.edit().putBoolean("enabled", which == 0).apply();
                    EventBus.getDefault().post(new DanmuConfigEvent());
                    dismiss();
                }).create();
    }
}
