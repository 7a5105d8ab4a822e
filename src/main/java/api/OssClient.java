/*
 * Fetches one text file asynchronously on the shared ApiClient OkHttpClient. A network error, a
 * non-2xx status or a throw from onSuccess each goes to onFailure.
 */
package api;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads one OSS domain file. The callback runs on the HTTP client's thread.
 */
public class OssClient {
    private static final OssClient instance = new OssClient();

    public static OssClient getInstance() {
        return instance;
    }

    public void fetch(String url, OssClient.Callback callback) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed url; onFailure
            // then runs synchronously, before fetch returns.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(e);
            return;
        }
        ApiClient.getInstance().getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    // If onSuccess throws partway, onFailure is called as well, after onSuccess
                    // has partly run.
                    callback.onSuccess(r.body().string());
                } catch (Throwable e) {
                    callback.onFailure(e);
                }
            }
        });
    }

    public interface Callback {
        void onSuccess(String result) throws Throwable;

        void onFailure(Throwable e);
    }
}
