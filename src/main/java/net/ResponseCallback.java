package net;

import android.util.Log;

import org.reactivestreams.Subscription;

/**
 * Receives the result of one request. onSuccess may throw; what it throws goes to onError.
 */
public abstract class ResponseCallback<T> {

    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    public abstract void onSuccess(T t) throws Throwable;

    /** Returns whether the error was handled. */
    public boolean onError(Throwable throwable) {
        Log.e("ResponseCallback", "request failed: " + throwable);
        return false;
    }
}
