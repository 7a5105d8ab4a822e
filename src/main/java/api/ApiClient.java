/*
 * Wraps one shared OkHttpClient (10 s connect, 30 s read) in ApiCall objects. Each public method
 * builds a Flowable.fromCallable that runs the request synchronously only when subscribed, so the
 * subscriber picks the thread; RoomApi, for example, applies RxSchedulers.ioToMain. GET params go
 * into the query string and POST params into a form body, and both then get the non-null headers.
 * Every response is read fully as bytes, then turned into UTF-8 text, a parsed ApiResult proto, a
 * Gson-parsed GlobalConfigModel or an in-memory body. A non-2xx status throws IOException, which
 * reaches the subscriber as the Flowable's error.
 */
package api;

import com.base.model.proto.ApiResultProto;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.ad.ApiUrls;
import global.config.GlobalConfigModel;
import io.reactivex.rxjava3.core.Flowable;
import net.ApiCall;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import util.GsonProvider;

/**
 * HTTP calls to the app server. A path starting with "/" is taken relative to the main domain.
 */
public class ApiClient {
    private static final ApiClient instance = new ApiClient();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static ApiClient getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Only a leading slash adds the domain: with mainDomain "D", "/api/x" becomes "D/api/x", while
     * an absolute url passes through unchanged.
     */
    private static String url(String path) {
        return path.startsWith("/") ? ApiUrls.mainDomain + path : path;
    }

    private static Request.Builder getRequest(String path, Map<String, String> headers, Map<String, String> params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url; inside fromCallable
        // this arrives as the Flowable's error.
        HttpUrl.Builder url = HttpUrl.get(url(path)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return withHeaders(new Request.Builder().url(url.build()), headers);
    }

    private static Request.Builder postRequest(String path, Map<String, String> headers, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Null values are sent as empty fields instead of being dropped.
                body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return withHeaders(new Request.Builder().url(url(path)).post(body.build()), headers);
    }

    private static Request.Builder withHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // Unlike form params, headers with a null value are skipped; header() replaces any
                // earlier value of the same name.
                if (e.getValue() != null) builder.header(e.getKey(), e.getValue());
            }
        }
        return builder;
    }

    private byte[] bytes(Request request) throws IOException {
        // Try-with-resources closes the response and frees the connection, even when the status
        // check throws.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            // The whole body is held in memory at once.
            return response.body().bytes();
        }
    }

    private String text(Request request) throws IOException {
        // Decoded as UTF-8 whatever charset the response declares.
        return new String(bytes(request), "UTF-8");
    }

    public ApiCall<String> get(String path, Map<String, String> headers, Map<String, String> params) {
        return new ApiCall<>(Flowable.fromCallable(() -> text(getRequest(path, headers, params).build())));
    }

    public ApiCall<String> post(String path, Map<String, String> headers, Map<String, String> params) {
        return new ApiCall<>(Flowable.fromCallable(() -> text(postRequest(path, headers, params).build())));
    }

    public ApiCall<ApiResultProto.ApiResult> getProto(String path, Map<String, String> params) {
        // Proto calls send no extra headers.
        return new ApiCall<>(Flowable.fromCallable(() -> ApiResultProto.ApiResult.parseFrom(bytes(getRequest(path, null, params).build()))));
    }

    public ApiCall<ApiResultProto.ApiResult> postProto(String path, Map<String, String> params) {
        return new ApiCall<>(Flowable.fromCallable(() -> ApiResultProto.ApiResult.parseFrom(bytes(postRequest(path, null, params).build()))));
    }

    public ApiCall<GlobalConfigModel> requestConfigList(String url) {
        return new ApiCall<>(Flowable.fromCallable(() ->
                GsonProvider.getGson().fromJson(text(getRequest(url, null, null).build()), GlobalConfigModel.class)));
    }

    /** The body is read in full before it is handed on. */
    public ApiCall<ResponseBody> requestRaw(String url) {
        // The bytes are already read and the response closed, so the new body has no content type
        // and holds no connection.
        return new ApiCall<>(Flowable.fromCallable(() -> ResponseBody.create(null, bytes(getRequest(url, null, null).build()))));
    }
}
