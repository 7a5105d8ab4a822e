/*
 * Posted through MainThreadPoster after a save, it passes the saved model to the subscriber's
 * callback, if one was given.
 */
package global.config;

class ConfigNotifyTask implements Runnable {
    private final ConfigSaveTask saveTask;

    ConfigNotifyTask(ConfigSaveTask task) {
        this.saveTask = task;
    }

    @Override
    public void run() {
        ConfigCallback callback = saveTask.subscriber.callback;
        if (callback != null) {
            callback.onSuccess(saveTask.model);
        }
    }
}
