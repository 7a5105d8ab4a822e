package event;

/**
 * Posted when the BT download tasks changed.
 */
public class BtDownloadEvent {
}
