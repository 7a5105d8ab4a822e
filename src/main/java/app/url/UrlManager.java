/*
 * Finds the app's server domains at startup and loads plugin settings. initConfig decodes a list
 * of OSS URLs and fetches each one. The first response marked enabled sets every API and H5 host
 * field and the server URL. Failed or disabled responses are counted, and when all of them fail
 * with no success the listener gets onAllFailed. Cached plugin settings are applied right away,
 * and fetchPluginInfo refreshes them from the server. OSS callbacks share the counters and server
 * URL, so the methods that decide the outcome are synchronized.
 */
package app.url;

import android.text.TextUtils;
import android.util.Log;

import com.galvivo.engineer.DebugLog;
import com.galvivo.request.net.data.ConfigPointsServicePluginInfo;
import com.galvivo.request.net.data.ConfigRoomPluginInfo;
import com.galvivo.request.net.data.JsonResponse;
import com.galvivo.request.utils.AppConfig;
import com.galvivo.request.utils.CodecUtils;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.HostConfig;
import api.OssClient;
import api.RxSchedulers;
import net.ResponseCallback;
import app.ad.ApiUrls;
import eventbus.EventBus2;
import json.JsonUtil;
import config.ConfigRepository;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlManager {

    private static UrlManager instance;
    private UrlListener listener;
    private String ossUrls;
    /**
     * Number of OSS URLs being tried. It is set before any fetch starts so failure counting knows
     * when the last one has failed.
     */
    private int ossUrlCount;
    /**
     * Failures seen so far while no server URL is known.
     */
    private int failedCount;
    /**
     * Set once every OSS URL has failed, so a listener registered later still receives
     * onAllFailed.
     */
    private boolean resultReturned;
    private String serverUrl;

    private UrlManager() {
    }

    public static UrlManager getInstance() {
        synchronized (UrlManager.class) {
            if (instance == null) {
                instance = new UrlManager();
            }
        }
        return instance;
    }

    /**
     * Posts the plugin key to the plugin endpoint and parses the kValue string from the response
     * data. For the watchTogether and pointService keys only, it saves the result in
     * ConfigRepository and updates HostConfig; other keys are fetched and ignored. A missing
     * kValue makes JSONObject.getString throw out of onSuccess.
     */
    public static void fetchPluginInfo(String key) {
        Map<String, String> header = new HashMap<>();
        Map<String, String> param = new HashMap<>();
        param.put("key", key);
        ApiClient.getInstance().post("/api/plugin/getPlugin.do", header, param)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseCallback<String>() {

                    @Override
                    public boolean onError(Throwable e) {
                        super.onError(e);
                        DebugLog.log("UrlManager", "getRoomPluginInfo error e=" + e.getMessage());
                        return true;
                    }

                    @Override
                    public void onSuccess(String response) throws Throwable {
                        JsonResponse jsonResponse = new JsonResponse(response);
                        DebugLog.log("UrlManager", "getRoomPluginInfo success data=" + jsonResponse.getData());
                        if (jsonResponse.isSuccess()) {
                            JSONObject jsonObject = new JSONObject(jsonResponse.getData());
                            String data = jsonObject.getString("kValue");
                            if (key.equals("watchTogether")) {
                                ConfigRoomPluginInfo configRoomPluginInfo = JsonUtil.getInstance().fromJson(data, ConfigRoomPluginInfo.class);
                                ConfigRepository.getInstance().save(configRoomPluginInfo, "watchTogether");
                                HostConfig.watchSearchHttpUrl = configRoomPluginInfo.getWatchSearchHttpUrl();
                                HostConfig.watchSearchSocketUrl = configRoomPluginInfo.getWatchSearchSocketUrl();
                            } else if (key.equals("pointService")) {
                                ConfigPointsServicePluginInfo pointServiceInfo = JsonUtil.getInstance().fromJson(data, ConfigPointsServicePluginInfo.class);
                                ConfigRepository.getInstance().save(pointServiceInfo, "pointService");
                                // The point service URL is applied only when the plugin is
                                // enabled, though the info is saved either way.
                                if (pointServiceInfo.enable()) {
                                    HostConfig.pointServiceUrl = pointServiceInfo.getServiceUrl();
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Counts failures only while there are OSS URLs and no server URL yet. The check uses the
     * count from before the increment. With 3 URLs, the first two failures (0 and 1) report
     * nothing. The third (2 >= 2) marks the result returned and calls onAllFailed.
     */
    private synchronized void onUrlUpdateFailed(String url) {
        EventBus2.log("UrlManager", "onUrlUpdateFailed url=" + url);
        if (ossUrlCount > 0 && !hasServerUrl()) {
            boolean returnResult = failedCount >= (ossUrlCount - 1);
            failedCount++;
            if (returnResult) {
                EventBus2.log("UrlManager", "onUrlUpdateFailed return result");
                resultReturned = true;
                if (listener != null) {
                    listener.onAllFailed();
                }
            }
        }
    }


    /**
     * Turns the decoded OSS list into a JSON array and starts one fetch per URL. For example,
     * ["a","b"] becomes a,b and then two entries. A string without commas becomes a single entry.
     * If stripping throws, the whole trimmed string is used as one entry.
     */
    private void parseOssUrls() {
        log("parserUrlsFromOss mOSSUrls:" + ossUrls);

        if (!TextUtils.isEmpty(ossUrls)) {

            String urls = ossUrls.trim();
            try {
                JSONArray array = new JSONArray();

                // strip the JSON array brackets and quotes by hand, then split on commas
                try {
                    urls = urls.replace("[", "");
                    urls = urls.replace("]", "");
                    urls = urls.replace("\"", "");

                    if (urls.contains(",")) {
                        String[] urlList = urls.split(",");
                        if (urlList != null && urlList.length > 0) {
                            for (String url : urlList) {
                                array.put(url);
                            }
                    }
                    } else {
                        array.put(urls);
                    }

                } catch (Exception e) {
                    array.put(urls);
                    log("e:" + e.getMessage());
                }

                log("ossUrls:" + array);

                // Set before the fetch loop so onUrlUpdateFailed has the total when callbacks
                // arrive.
                ossUrlCount = array.length();

                for (int index = 0; index < array.length(); index++) {
                    final String url = array.getString(index);
                    log("oss_url:" + url);
                    OssClient.getInstance().fetch(url, new OssClient.Callback() {
                        @Override
                        public void onSuccess(String result) throws Throwable {
                            log("resp data:" + result);
                            JSONObject object = JsonUtil.parse(result);
                            if (object != null) {
                                // A response counts as a success only if it parses and its enabled
                                // flag is true. A false or missing flag, an unparseable body and a
                                // transport failure all go to onUrlUpdateFailed.
                                boolean enabled = JsonUtil.getBoolean(object, "enabled");
                                if (enabled) {
                                    String bestDomain = JsonUtil.getString(object, "domain");
                                    String bestH5Domain = JsonUtil.getString(object, "domain2");
                                    applyDomains(bestDomain, bestH5Domain);
                                    setServerUrl(bestDomain);
                                    return;
                                }
                            }
                            onUrlUpdateFailed(url);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            log("onFailure:" + e);
                            onUrlUpdateFailed(url);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void log(String msg) {
        Log.e("UrlManager", msg);
    }

    /**
     * Only the first successful OSS response sets the server URL and notifies the listener; later
     * successes still call applyDomains before this and so overwrite the domains. Synchronized
     * like onUrlUpdateFailed, as OSS callbacks for different URLs may arrive at once.
     */
    private synchronized void setServerUrl(String url) {
        if (serverUrl == null) {
            log("setServerUrl: " + url);
            this.serverUrl = url;
            if (listener != null) {
                listener.onServerUrlSet();
            }
        }
    }

    /**
     * Points the main, mirror, backup and spare hosts in both ApiUrls and HostConfig at the one
     * domain; only the H5 host takes the second domain.
     */
    private void applyDomains(String domain, String h5Domain) {
        ApiUrls.mainDomain = domain;
        ApiUrls.h5Domain = h5Domain;
        ApiUrls.mirrorDomain = domain;
        ApiUrls.backupDomain = domain;
        ApiUrls.spareDomain = domain;

        HostConfig.host = domain;
        HostConfig.mirrorHost = domain;
        HostConfig.backupHost = domain;
        HostConfig.spareHost = domain;
        HostConfig.h5Host = h5Domain;
    }

    /**
     * Both null and empty count as having no server URL.
     */
    public boolean hasServerUrl() {
        return !TextUtils.isEmpty(serverUrl);
    }

    public String decodeUrl(String url) {
        return CodecUtils.decode(url);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Starts the OSS lookups first, then applies cached plugin settings from ConfigRepository.
     * This gives HostConfig values before any fetchPluginInfo response replaces them. The point
     * service URL is again taken only when that plugin is enabled.
     */
    public void initConfig() {

        ossUrls = decodeUrl(AppConfig.INSTANCE.getOssUrls());
        parseOssUrls();

        ConfigRoomPluginInfo configRoomPluginInfo = ConfigRepository.getInstance().get(ConfigRoomPluginInfo.class, "watchTogether");
        if (configRoomPluginInfo != null) {
            HostConfig.watchSearchHttpUrl = configRoomPluginInfo.getWatchSearchHttpUrl();
            HostConfig.watchSearchSocketUrl = configRoomPluginInfo.getWatchSearchSocketUrl();
        }

        ConfigPointsServicePluginInfo pointServiceInfo = ConfigRepository.getInstance().get(ConfigPointsServicePluginInfo.class, "pointService");
        if (pointServiceInfo != null && pointServiceInfo.enable()) {
            HostConfig.pointServiceUrl = pointServiceInfo.getServiceUrl();
        }
    }

    /**
     * Replays only the failure outcome: if all OSS URLs have already failed, onAllFailed fires at
     * once. An earlier success is not replayed, though hasServerUrl reports it.
     */
    public void setListener(UrlListener listener) {
        this.listener = listener;
        if (resultReturned) {
            listener.onAllFailed();
        }
    }

    /**
     * onServerUrlSet fires from the first enabled OSS response that finds no server URL set, if a
     * listener is registered. onAllFailed fires when every OSS URL has failed with no server URL.
     */
    public interface UrlListener{

        void onServerUrlSet();

        void onAllFailed();

    }
}
