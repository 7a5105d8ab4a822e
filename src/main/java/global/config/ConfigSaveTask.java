/*
 * Persists a fetched model, then queues the success notice through MainThreadPoster and runs the
 * crash-collection check, which reads the model just saved.
 */
package global.config;

import threads.MainThreadPoster;

class ConfigSaveTask implements Runnable {
    final ConfigSubscriber subscriber;
    final GlobalConfigModel model;

    ConfigSaveTask(ConfigSubscriber subscriber, GlobalConfigModel model) {
        this.subscriber = subscriber;
        this.model = model;
    }

    @Override
    public void run() {
        model.save();
        MainThreadPoster.getInstance().post(new ConfigNotifyTask(this));
        subscriber.manager.startNativeInit();
    }
}
