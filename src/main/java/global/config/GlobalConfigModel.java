/*
 * Holds the server's config as a list of key/value items and keeps one shared instance, persisted
 * in CacheStore under "GlobalConfigModelV2". getInstance loads that instance lazily from the
 * cache. save writes the model back, makes it the shared instance and posts it through EventBus2,
 * which is how fetched configs reach readers.
 */
package global.config;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import logging.Logger;

import app.ad.AppContext;

import util.CacheStore;
import json.JsonUtil;

import eventbus.EventBus2;

public class GlobalConfigModel {

    @SerializedName("data")
    public List<ConfigItem> data;

    @Expose
    @SerializedName("code")
    private int code;

    private static volatile GlobalConfigModel instance;


    public synchronized static GlobalConfigModel getInstance() {
        if (instance != null) {
            return instance;
        }

        GlobalConfigModel config = CacheStore.get(AppContext.getContext(), "GlobalConfigModelV2", GlobalConfigModel.class, null);
        Log.e("GlobalConfigModel", "config:" + config);
        // When nothing is cached, an empty model is created and saved, and that save sets instance
        // and posts the model as an event.
        if (config == null) {
            config = new GlobalConfigModel();
            config.save();
        } else {
            instance = config;
        }
        return instance;
    }

    public String getValue(String key) {
        if (data == null || key == null) {
            return null;
        }
        // A linear scan in which the first item with the key wins, so a duplicate key later in the
        // list is never read; no match gives null.
        for (int i = 0; i < data.size(); i++) {
            if (key.equals(data.get(i).keyName)) {
                return data.get(i).keyValue;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public ConfigItem getItem(String key) {
        if (data == null || key == null) {
            return null;
        }
        for (int i = 0; i < data.size(); i++) {
            if (key.equals(data.get(i).keyName)) {
                return data.get(i);
            }
        }
        return null;
    }

    public List<ConfigItem> getData() {
        return data;
    }

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    public synchronized void save() {
        Logger.d("ConfigModel", JsonUtil.getInstance().toJson(data));
        // Writing the cache before replacing instance and posting the event means listeners that
        // call getInstance see this model.
        CacheStore.put(AppContext.getContext(), "GlobalConfigModelV2", this, null);
        instance = this;
        EventBus2.post(this);
    }


    @Override
    public String toString() {
        return JsonUtil.getInstance().toJson(data);
    }


    public static class ConfigItem {
        @SerializedName("keyName")
        private String keyName;

        @SerializedName("keyValue")
        private String keyValue;

        @SerializedName("ext")
        private String ext;

        public String getExt() {
            return ext == null ? "" : ext;
        }

        public String getKeyName() {
            return keyName;
        }

        public String getKeyValue() {
            return keyValue;
        }
    }
}
