package com.galvivo.request.utils;

import com.aucuvo.wpw.R;
import com.galvivo.views.widgets.ToastUtil;

import app.ad.AppContext;

/**
 * Tells the user that the server refused a request (a failed security check), with its code.
 */
public class SecurityErrorHelper {
    public static final SecurityErrorHelper INSTANCE = new SecurityErrorHelper();

    public void showSecurityErrorTip(int code) {
        ToastUtil.show(AppContext.getContext().getString(R.string.browse_security_error_tip, code));
    }
}
