/*
 * Wraps two comment calls. Each builds form parameters, runs the request off the main thread with
 * results on it, and turns the reply into one onSuccess or onFailure on the given RequestCallback.
 * A 200 code passes the reply's data text; any other code, including -1 for an unreadable body,
 * becomes an IllegalStateException.
 */
package com.galvivo.request.utils;

import com.galvivo.request.net.data.JsonResponse;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserResp;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.RxSchedulers;
import net.ResponseCallback;

/**
 * Comment calls whose results go to a RequestCallback.
 */
public class CommentApi {
    private static final CommentApi instance = new CommentApi();

    public static CommentApi getInstance() {
        return instance;
    }

    /** The comment count of one episode (movieKey = the episode's title), as text. */
    public void fetchCount(int movieId, String movieKey, RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        // The id is sent as decimal text; HashMap keeps no order, so the order of the parameters
        // is not fixed.
        params.put("movieId", String.valueOf(movieId));
        params.put("movieKey", movieKey);
        // No headers are sent, unlike the list calls that use RequestHeaders.
        ApiClient.getInstance().get("/api/comment/getMovieCommentCount.do", null, params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String json) {
                        JsonResponse response = new JsonResponse(json);
                        if (response.isSuccess()) {
                            // Data may be null when the reply carries no data member.
                            callback.onSuccess(response.getData());
                        } else {
                            // The message holds only the code, for example "code 403", or "code
                            // -1" when the body was not a JSON object.
                            callback.onFailure(new IllegalStateException("code " + response.getCode()));
                        }
                    }

                    @Override
                    public boolean onError(Throwable throwable) {
                        // Transport errors reach the caller unchanged.
                        callback.onFailure(throwable);
                        return true;
                    }
                });
    }

    /**
     * Posts a comment (type 0) or a danmu (type 1, at time on the video) on one episode as the
     * signed-in user; the posted comment comes back as JSON text.
     */
    public void addComment(int movieId, String movieKey, String content, int type, long time, RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("movieId", String.valueOf(movieId));
        params.put("movieKey", movieKey);
        params.put("content", content);
        params.put("type", String.valueOf(type));
        // time is sent for every type, so a plain comment still sends it, for example as "0".
        params.put("time", String.valueOf(time));
        UserResp.User user = UserProvider.getInstance().getUser();
        // Without a signed-in user the post still goes out, only without userId.
        if (user != null) {
            params.put("userId", String.valueOf(user.getId()));
        }
        ApiClient.getInstance().post("/api/comment/addComment.do", null, params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String json) {
                        JsonResponse response = new JsonResponse(json);
                        if (response.isSuccess()) {
                            callback.onSuccess(response.getData());
                        } else {
                            callback.onFailure(new IllegalStateException("code " + response.getCode()));
                        }
                    }

                    @Override
                    public boolean onError(Throwable throwable) {
                        callback.onFailure(throwable);
                        return true;
                    }
                });
    }
}
