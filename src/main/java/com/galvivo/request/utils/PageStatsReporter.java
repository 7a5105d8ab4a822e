/*
 * Turns every report into a form map with an event name and sends it through one shared post whose
 * reply is ignored; the helpers only choose the event and detail fields.
 */
package com.galvivo.request.utils;

import com.galvivo.request.net.data.DramaVideosBean;

import java.util.HashMap;
import java.util.Map;

import api.ApiClient;
import api.RxSchedulers;
import net.ResponseCallback;

/**
 * Sends usage and error events to the server's stats call; a failed report is only logged.
 */
public class PageStatsReporter {
    public static final PageStatsReporter instance = new PageStatsReporter();

    private void send(Map<String, String> params) {
        ApiClient.getInstance().post("/api/stats/report.do", null, params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                    }
                });
    }

    public void report(String event) {
        report(event, null);
    }

    public void report(String event, String detail) {
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        // A null detail leaves the field out rather than sending it.
        if (detail != null) params.put("detail", detail);
        send(params);
    }

    /**
     * Search keywords go out as a "search" event with the keyword as its detail.
     */
    public void recordKeyword(String keyword) {
        report("search", keyword);
    }

    public void recordPage(String page) {
        report("page", page);
    }

    public void reportError(String name, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("event", "error");
        params.put("name", name);
        // String.valueOf turns a null message into the text "null", so the field is always
        // present.
        params.put("message", String.valueOf(message));
        send(params);
    }

    public void reportPlayError(DramaVideosBean video) {
        // A null video sends nothing.
        if (video == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("event", "playError");
        params.put("dramaId", String.valueOf(video.getDramaId()));
        // Unlike report, source and path are put even when they are null.
        params.put("source", video.getSource());
        params.put("path", video.getPath());
        send(params);
    }
}
