// Stands in for the CIM push SDK's reply to a request (com.farsunset.cim.sdk.android.model.ReplyBody), as the stand-in relay sends it.
package com.farsunset.cim.sdk.android.model;

import java.io.Serializable;

public class ReplyBody implements Serializable {
    private String key;
    private String code;
    private String message;
    private long timestamp;

    public String getKey() {
        return key;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
