package app.ads.callback;

/**
 * Optional trace of an ad manager's SDK events, by event name.
 */
public interface AdCallback {
    void onEvent(String event, String message);
}
