/*
 * Loads the danmu engine's DanmuConfig through the provider registered for IDanmuManagerProvider.
 * The first row, "开启弹幕", is checked when the config is visible, otherwise the second. A pick
 * writes visible on that same config object, applies it, posts DanmuConfigEvent and closes the
 * dialog.
 */
package com.galvivo.module.player.menus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galvivo.plugin.provider.IDanmuManagerProvider;

import danmaku.DanmuConfig;
import notify.DanmuConfigEvent;
import provider.ProviderManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns danmu on or off in the danmu engine's config, which is applied and DanmuConfigEvent posted.
 */
public class DanmuSettingDialog extends DialogFragment {

    public static void showDialog(FragmentManager fm) {
        new DanmuSettingDialog().show(fm, "DanmuSettingDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The provider is looked up and cast each time the dialog is built, and the config it
        // returns is then changed in place by the click handler.
        DanmuConfig config = ((IDanmuManagerProvider) ProviderManager.getInstance().getProvider(IDanmuManagerProvider.class)).getConfig();
        return new AlertDialog.Builder(getActivity()).setTitle("弹幕设置")
                .setSingleChoiceItems(new String[]{"开启弹幕", "关闭弹幕"}, config.visible ? 0 : 1, (d, which) -> {
                    // Row 0 turns danmu on and row 1 turns it off.
                    config.visible = which == 0;
                    config.apply();
                    EventBus.getDefault().post(new DanmuConfigEvent());
                    dismiss();
                }).create();
    }
}
