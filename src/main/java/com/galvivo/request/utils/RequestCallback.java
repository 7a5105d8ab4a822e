package com.galvivo.request.utils;

import android.util.Log;

/**
 * Result of a RequestManager / CommentApi call, on the main thread.
 */
public class RequestCallback<T> {
    public void onSuccess(T data) {
    }

    public void onFailure(Throwable e) {
        Log.e("RequestCallback", "request failed: " + e);
    }
}
