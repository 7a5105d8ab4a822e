// Stands in for the CIM push SDK's entry point (com.farsunset.cim.sdk.android.CIMPushManager): the long connection is long-poll
// HTTP to the stand-in backend's relay (POST <url>/bind, POST <url>/send, GET <url>/poll); what arrives is broadcast to the app's receiver.
package com.farsunset.cim.sdk.android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CIMPushManager {
    static final String ACTION_MESSAGE_RECEIVED = "com.farsunset.cim.MESSAGE_RECEIVED";
    static final String ACTION_REPLY_RECEIVED = "com.farsunset.cim.REPLY_RECEIVED";
    static final String ACTION_CONNECTION_SUCCESS = "com.farsunset.cim.CONNECTION_SUCCESS";
    static final String ACTION_CONNECTION_CLOSED = "com.farsunset.cim.CONNECTION_CLOSED";
    static final String ACTION_CONNECTION_FAILED = "com.farsunset.cim.CONNECTION_FAILED";
    private static final int POLL_TIMEOUT_MS = 25000;

    private static final Gson GSON = new Gson();
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .readTimeout(POLL_TIMEOUT_MS + 10000, TimeUnit.MILLISECONDS).build();
    private static volatile String relayUrl;
    private static volatile String account;
    private static volatile boolean connected;
    private static volatile boolean lost;
    private static volatile Context app;

    /** Binds account on the relay at url; once bound, the messages queued for it are polled and broadcast. */
    public static void connect(Context context, String url, String account) {
        app = context.getApplicationContext();
        relayUrl = url;
        CIMPushManager.account = account;
        new Thread(() -> {
            try {
                ReplyBody reply = post(new Request.Builder().url(relayUrl + "/bind")
                        .post(new FormBody.Builder().add("uid", account).build()).build());
                boolean first = !connected;
                connected = true;
                broadcast(new Intent(ACTION_CONNECTION_SUCCESS).putExtra("bind", true));
                broadcast(new Intent(ACTION_REPLY_RECEIVED).putExtra(ReplyBody.class.getName(), reply));
                if (first) {
                    poll();
                }
            } catch (IOException e) {
                broadcast(new Intent(ACTION_CONNECTION_FAILED));
            }
        }, "cim-connect").start();
    }

    public static boolean isConnected(Context context) {
        return connected;
    }

    /** Answers the server's heartbeat: over long-poll HTTP, a lost connection is bound again. */
    public static void pong(Context context) {
        if (lost) {
            lost = false;
            connect(context, relayUrl, account);
        }
    }

    /** Sends body as {uid,key,data}; the reply is broadcast. */
    public static void sendRequest(Context context, SentBody body) {
        if (relayUrl == null) {
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("uid", account);
        json.addProperty("key", body.getKey());
        json.add("data", GSON.toJsonTree(body.getData()));
        new Thread(() -> {
            try {
                ReplyBody reply = post(new Request.Builder().url(relayUrl + "/send")
                        .post(RequestBody.create(MediaType.get("application/json"), json.toString())).build());
                broadcast(new Intent(ACTION_REPLY_RECEIVED).putExtra(ReplyBody.class.getName(), reply));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "cim-send").start();
    }

    private static void poll() {
        while (connected) {
            Request request = new Request.Builder()
                    .url(relayUrl + "/poll?uid=" + account + "&timeout=" + POLL_TIMEOUT_MS).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                for (Message message : GSON.fromJson(response.body().string(), Message[].class)) {
                    broadcast(new Intent(ACTION_MESSAGE_RECEIVED).putExtra(Message.class.getName(), message));
                }
            } catch (IOException e) {
                connected = false;
                lost = true;
                broadcast(new Intent(ACTION_CONNECTION_CLOSED));
            }
        }
    }

    private static ReplyBody post(Request request) throws IOException {
        try (Response response = CLIENT.newCall(request).execute()) {
            return GSON.fromJson(response.body().string(), ReplyBody.class);
        }
    }

    // Delivered to the application last connected, on the main thread, as the system delivers broadcasts.
    private static void broadcast(Intent intent) {
        intent.setPackage(app.getPackageName());
        new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(intent));
    }
}
