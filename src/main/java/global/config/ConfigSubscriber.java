/*
 * Receives the config list response and forwards request errors to the callback. Valid responses
 * are handed to ThreadExecutor for saving, and the callback hears of success only after that save.
 */
package global.config;

import android.os.Looper;
import android.util.Log;

import net.ResponseCallback;

import threads.ThreadExecutor;

class ConfigSubscriber extends ResponseCallback<GlobalConfigModel> {
    final GlobalConfigManager manager;
    final ConfigCallback callback;

    ConfigSubscriber(GlobalConfigManager manager, ConfigCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public boolean onError(Throwable throwable) {
        if (callback != null) {
            callback.onFailure();
        }

        return super.onError(throwable);
    }

    @Override
    public void onSuccess(GlobalConfigModel responseBody) {
        Log.d("GlobalConfig", "on global config=" + (Looper.myLooper() == Looper.getMainLooper()));
        // A null body, a code other than 200 or null data ends here without calling either
        // callback method, and the stored config stays unchanged.
        if (responseBody == null || responseBody.getCode() != 200 || responseBody.getData() == null) {
            return;
        }

        ThreadExecutor.getInstance().execute(new ConfigSaveTask(this, responseBody));
    }
}
