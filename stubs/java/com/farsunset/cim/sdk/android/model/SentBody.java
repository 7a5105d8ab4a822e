// Stands in for the CIM push SDK's request (com.farsunset.cim.sdk.android.model.SentBody): a key and string data.
package com.farsunset.cim.sdk.android.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SentBody implements Serializable {
    private String key;
    private final Map<String, String> data = new HashMap<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void put(String k, String v) {
        data.put(k, v);
    }

    public Map<String, String> getData() {
        return data;
    }
}
