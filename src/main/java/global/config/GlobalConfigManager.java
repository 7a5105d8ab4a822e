/*
 * Serves typed reads from the shared GlobalConfigModel and starts the network requests that
 * refresh it. Each read first tries the key with the app's package name appended, then the plain
 * key, and falls back to the caller's default when both are empty. fetchConfig composes its
 * request with RxSchedulers.ioToMain and gives the result to ConfigSubscriber, which saves the
 * model and then calls startNativeInit. requestCacheConfig only passes one parsed item to its
 * callback and leaves the stored model alone.
 */
package global.config;

import android.text.TextUtils;
import android.util.Log;

import com.galvivo.nativec.BaseNativeJNI;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.config.AppConfig;

import api.ApiClient;
import net.ApiResponse;
import net.ResponseCallback;
import api.RxSchedulers;

import app.ad.ApiUrls;
import app.ad.AppContext;

import json.JsonUtil;

import okhttp3.ResponseBody;

public class GlobalConfigManager {

    private static GlobalConfigManager instance;

    public static GlobalConfigManager getInstance() {
        if (instance == null) {
            synchronized (GlobalConfigManager.class) {
                if (instance == null) {
                    instance = new GlobalConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取配置列表
     */
    private String configListUrl() {
        return ApiUrls.mainDomain + "/api/v2/config/getConfigList.do?brief=true";
    }

    private String clearCacheUrl() {
        return ApiUrls.mainDomain + "/api/config/clearCacheConfig";
    }

    /**
     * 是否开启崩溃收集
     */
    final void startNativeInit() {
        // AppConfig.load reads the model through this manager, so when this runs after a save it
        // sees the new crashEnable value. The native call gets its own thread so the caller is not
        // held up.
        if (AppConfig.load().getCrashEnable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BaseNativeJNI.getInstance().method04();
                }
            }).start();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (GlobalConfigModel.getInstance() == null) {
            return defaultValue;
        }
        // Boolean.parseBoolean does not throw: any value except "true" in any case gives false, so
        // a stored "1" returns false even when defaultValue is true.
        String value = getStringOrDefault(key, String.valueOf(defaultValue));
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public GlobalConfigModel.ConfigItem getConfigItem(String key) {
        if (GlobalConfigModel.getInstance() == null) {
            return null;
        }
        return GlobalConfigModel.getInstance().getItem(key);
    }

    public int getInt(String key, int defaultValue) {
        if (GlobalConfigModel.getInstance() == null) {
            return defaultValue;
        }
        // A non-numeric value such as "abc" or " 7" throws NumberFormatException and returns
        // defaultValue.
        String value = getStringOrDefault(key, String.valueOf(defaultValue));
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        return getStringOrDefault(key, defaultValue);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        if (GlobalConfigModel.getInstance() == null) {
            return defaultValue;
        }
        // 优先读取带包名后缀的key
        String appKey = key + "_" + AppContext.getContext().getPackageName();
        // With key "config.app.base" and package "pkg", the key "config.app.base_pkg" is tried
        // first, and the plain key is read only if that lookup is null or empty.
        String value = GlobalConfigModel.getInstance().getValue(appKey);
        if (TextUtils.isEmpty(value)) {
            value = GlobalConfigModel.getInstance().getValue(key);
        }
        // An empty stored value counts as missing, so "" never reaches the caller unless it is the
        // default.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public <T> T getConfig(String key, Class<T> clazz, T defaultValue) {
        try {
            // A null default here lets an absent key be told apart and mapped to the caller's
            // defaultValue; JSON that fails to parse also returns defaultValue.
            String value = getStringOrDefault(key, null);
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            return JsonUtil.getInstance().fromJson(value, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public <T> List<T> getList(String key, Class<T> clazz, List<T> defaultValue) {
        try {
            String value = getStringOrDefault(key, null);
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            return JsonUtil.getInstance().fromJsonList(value, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public void fetchConfig(ConfigCallback callback) {
        Log.d("GlobalConfig", "初始化云配置 .....");
        ApiClient.getInstance().requestConfigList(configListUrl())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ConfigSubscriber(this, callback));
    }

    public boolean isConfigEmpty() {
        // getInstance loads the cached model or creates and saves an empty one, so an app with no
        // saved config reports empty here.
        return GlobalConfigModel.getInstance().isEmpty();
    }


    /**
     * Sends a request to the clear-cache URL, parses the reply as one ConfigItem and invokes the
     * callback only when the code is 200 and data is present. Request errors and parse failures
     * reach no callback, and the Integer that the callback returns is ignored.
     */
    public void requestCacheConfig(final Function1<GlobalConfigModel.ConfigItem, Integer> callback) {
        Log.d("GlobalConfig", "requestCacheConfig .....");
        ApiClient.getInstance().requestRaw(clearCacheUrl())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseCallback<ResponseBody>() {
                    @Override
                    public boolean onError(Throwable throwable) {
                        return super.onError(throwable);
                    }

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        try {
                            String jsonResult = responseBody.string();
                            Log.d("GlobalConfig", "requestCacheConfig=" + jsonResult);
                            ApiResponse<GlobalConfigModel.ConfigItem> response = new ApiResponse<>(jsonResult, GlobalConfigModel.ConfigItem.class);
                            if (response.getCode() == 200 && response.getData() != null) {
                                if (callback != null) {
                                    callback.invoke(response.getData());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
