package adcallback;

/**
 * The outcome of starting the ad SDK.
 */
public interface AdSdkInitCallback {
    void onInitSuccess(boolean success);

    void onInitFail();
}
