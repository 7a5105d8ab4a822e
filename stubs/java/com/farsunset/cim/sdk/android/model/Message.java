// Stands in for the CIM push SDK's pushed message (com.farsunset.cim.sdk.android.model.Message), as the stand-in relay sends it.
package com.farsunset.cim.sdk.android.model;

import java.io.Serializable;

public class Message implements Serializable {
    private long id;
    private String action;
    private String content;
    private String extra;
    private String sender;
    private String receiver;
    private long timestamp;

    public String getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }
}
