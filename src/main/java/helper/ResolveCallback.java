package helper;

import org.reactivestreams.Subscription;

import playback.ResolvedPlayInfo;

/**
 * Result of {@link PlayUrlResolver#resolve}; it arrives off the main thread.
 */
public interface ResolveCallback {
    /** The request started; cancelling the subscription drops its result. */
    void onSubscribe(Subscription subscription);

    void onResolved(ResolvedPlayInfo info);

    void onFailed();
}
