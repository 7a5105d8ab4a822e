/*
 * Runs list-page requests off the main thread and hands their results to a RequestCallback on the
 * main thread.
 */
package com.galvivo.request.utils;

import com.galvivo.request.net.data.JsonResponse;

import java.util.Map;

import api.ApiClient;
import api.RxSchedulers;
import net.ResponseCallback;

/**
 * JSON list-page calls whose results go to a RequestCallback.
 */
public class RequestManager {
    private static final RequestManager instance = new RequestManager();

    public static RequestManager getInstance() {
        return instance;
    }

    /** The rank tabs: data [{id, name, sortIndex}]. */
    public void requestRankConfig(Map<String, String> headers, RequestCallback<JsonResponse> callback) {
        // The caller supplies the headers; no query parameters are sent.
        ApiClient.getInstance().get("/api/v2/rank/getRankConfig.do", headers, null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String json) {
                        // Every reply that arrives, whatever its code, goes to onSuccess wrapped
                        // in a JsonResponse; the caller must check isSuccess and read the data
                        // itself.
                        callback.onSuccess(new JsonResponse(json));
                    }

                    @Override
                    public boolean onError(Throwable throwable) {
                        // Only transport errors reach onFailure.
                        callback.onFailure(throwable);
                        return true;
                    }
                });
    }
}
