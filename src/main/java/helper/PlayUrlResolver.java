/*
 * Sends the source and path to the server's parseUrl endpoint on an IO thread and reports back
 * through ResolveCallback. A result counts as resolved only when the server marks it successful
 * and its body parses into ResolvedPlayInfo; every other outcome, a transport error included, ends
 * in onFailed.
 */
package helper;

import com.galvivo.request.net.data.JsonResponse;

import org.reactivestreams.Subscription;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import io.reactivex.rxjava3.schedulers.Schedulers;
import net.ResponseCallback;
import playback.ResolvedPlayInfo;

/**
 * Turns a video's source and path into the address the player plays, through the server's
 * parseUrl call.
 */
public class PlayUrlResolver {

    public static void resolve(String source, String path, ResolveCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("path", path);
        ApiClient.getInstance().get("/api/v3/drama/parseUrl", null, params)
                .compose(upstream -> upstream.subscribeOn(Schedulers.io()))
                .subscribe(new ResponseCallback<String>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // The caller receives the subscription before the base class handles it,
                        // so it can keep it and cancel the request.
                        callback.onSubscribe(s);
                        super.onSubscribe(s);
                    }

                    @Override
                    public void onSuccess(String body) {
                        JsonResponse response = new JsonResponse(body);
                        // A failed status and an unparsable body both leave info null and fall
                        // into the same onFailed branch.
                        ResolvedPlayInfo info = response.isSuccess() ? response.parse(ResolvedPlayInfo.class, true) : null;
                        if (info == null) {
                            callback.onFailed();
                        } else {
                            callback.onResolved(info);
                        }
                    }

                    @Override
                    public boolean onError(Throwable throwable) {
                        callback.onFailed();
                        return super.onError(throwable);
                    }
                });
    }
}
