/*
 * Compares the installed package signature with the value held in AppConfig. On a mismatch it
 * blocks the user with a dialog that leads to the configured official download page.
 * checkAppSafety is the entry point, and it calls the signature comparison and then, from the
 * dialog, the page opening.
 */
package app.security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galvivo.request.net.data.SecurityConfig;
import com.galvivo.request.utils.AppConfig;
import com.galvivo.request.utils.CodecUtils;
import com.galvivo.views.ConfirmDialog;

import global.config.GlobalConfigManager;

import helper.SignatureHelper;

import textutil.TextUtil;

public class SafeCheckManager {

    private static SafeCheckManager instance;

    private SafeCheckManager() {
    }

    /**
     * Creates the single instance lazily inside a class-level lock, so concurrent first calls
     * share one object.
     */
    public static SafeCheckManager getInstance() {
        synchronized (SafeCheckManager.class) {
            if (instance == null) {
                instance = new SafeCheckManager();
            }
        }
        return instance;
    }

    /**
     * Decodes the stored signature key with CodecUtils and asks SignatureHelper for the signature
     * under that key. It then compares that with the expected value from AppConfig. A null actual
     * signature compares unequal and counts as invalid.
     */
    private boolean isAppSignatureValid(Context context) {
        AppConfig appConfig = AppConfig.INSTANCE;
        String signatureKey = CodecUtils.decode(appConfig.getSignatureKey());
        String actualSignature = SignatureHelper.getInstance().getSignature(context, signatureKey);
        String expectedSignature = appConfig.getSignature();
        return expectedSignature.equals(actualSignature);
    }

    /**
     * Opens the jump URL from the config.app.security entry. With no config or an empty URL it
     * only logs an error, and nothing opens.
     */
    private static void jumpToOfficialSite(Context context, boolean value) {
        SecurityConfig config = GlobalConfigManager.getInstance()
                .getConfig("config.app.security", SecurityConfig.class, null);
        if (config != null && !TextUtils.isEmpty(config.getJumpUrl())) {
            TextUtil.openUrl(context, config.getJumpUrl());
        } else {
            Log.e("SafeCheckManager", "security config is null");
        }
    }

    public boolean checkAppSafety(Context context) {
        boolean signatureValid = isAppSignatureValid(context);

        // show the tamper warning dialog when the signature check fails
        if (!signatureValid) {

            // The dialog cannot be dismissed with back or an outside touch and has no cancel
            // button, so confirming is the only way out.
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitleText("安装包检测异常");
            dialog.setMessageText("当前版本有篡改风险，请前往官网获取最新版本");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelVisible(false);
            dialog.setConfirmText("获取官方正版");
            dialog.setOnResultListener(verified -> jumpToOfficialSite(context, verified));

            dialog.show();

            // Returns false right after showing the dialog, without waiting for the user's choice.
            return false;
        }

        return true;
    }

}
