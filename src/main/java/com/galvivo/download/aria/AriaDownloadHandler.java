/*
 * Wraps Aria's download receiver behind one shared instance. startDownload creates a task whose
 * extend field holds the drama's JSON cut down to one episode. The query methods read Aria's task
 * lists back, and getDownloadEntities filters them by parsing that JSON. Aria's callbacks on this
 * object become TaskStatusEvent posts; completion also raises an unread counter in Preferences and
 * posts a DownloadEvent. The listener is registered lazily on first use, so each Aria call here
 * goes through receiver().
 */
package com.galvivo.download.aria;

import android.content.Context;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.HttpOption;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.download.DownloadTaskListener;
import com.arialyy.aria.core.processor.IHttpFileLenAdapter;
import com.arialyy.aria.core.task.DownloadTask;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.Preferences;
import event.CreateDownloadTaskEvent;
import event.TaskStatusEvent;
import events.DownloadEvent;
import json.JsonUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Episode downloads through Aria. Each task keeps, in its extend field ({@code str}), the JSON of its
 * drama whose video list holds only the downloaded episode. Task changes are posted as
 * {@link TaskStatusEvent}.
 */
public class AriaDownloadHandler implements DownloadTaskListener {

    /**
     * The names match the listener callbacks; subscribers compare a TaskStatusEvent's status with
     * them, as FragmentCacheGroupList does for onTaskComplete.
     */
    public enum AriaTaskStatus {
        onTaskStart, onTaskRunning, onTaskStop, onTaskFail, onTaskComplete
    }

    /**
     * Reads the file length from Content-Range or Content-Length whatever the case of the header
     * names (Aria's own reader needs them spelled exactly so).
     */
    public static class FileLenReader implements IHttpFileLenAdapter {
        @Override
        public long handleFileLen(Map<String, List<String>> headers) {
            // A range response such as "bytes 0-99/1000" carries the whole file length after the
            // slash (1000 here). It is preferred because Content-Length would then give only the
            // part's length.
            String range = header(headers, "Content-Range");
            if (range != null && range.contains("/")) {
                return Long.parseLong(range.substring(range.indexOf('/') + 1).trim());
            }
            String length = header(headers, "Content-Length");
            // When neither header is present the length is -1.
            return length == null ? -1 : Long.parseLong(length.trim());
        }

        /**
         * Returns the first value of the first entry whose name matches ignoring case and whose
         * list is not empty, or null when none does.
         */
        private static String header(Map<String, List<String>> headers, String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (name.equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }
    }

    public static final AriaDownloadHandler instance = new AriaDownloadHandler();

    /**
     * Read and set only inside the synchronized receiver(), so registration happens once even when
     * threads race.
     */
    private boolean registered;

    public static AriaDownloadHandler getInstance() {
        return instance;
    }

    /**
     * Registration makes Aria call this object's listener methods; after the first call this only
     * returns the receiver.
     */
    private synchronized DownloadReceiver receiver() {
        if (!registered) {
            Aria.download(this).register();
            registered = true;
        }
        return Aria.download(this);
    }

    /**
     * Starts downloading one episode of a drama into the app's download folder.
     */
    public void startDownload(Context context, DramaBean drama, DramaVideosBean video, String url) {
        Gson gson = new Gson();
        // The drama is serialised whole, then its videos are replaced by a one-element array, so
        // the stored JSON names exactly the episode this task downloads.
        JsonObject json = gson.toJsonTree(drama).getAsJsonObject();
        JsonArray videos = new JsonArray();
        videos.add(gson.toJsonTree(video));
        json.add("videos", videos);
        File dir = new File(context.getFilesDir(), "download");
        dir.mkdirs();
        // The file name comes from the drama id and the episode; for example, drama 12 episode 3
        // gives download/12_3.mp4. This path is what identifies a task below.
        String path = new File(dir, drama.getId() + "_" + video.getEpisode() + ".mp4").getAbsolutePath();
        // An episode already downloaded or downloading keeps its task and is not started again.
        List<DownloadEntity> tasks = receiver().getTaskList();
        // Duplicates are found by file path, not by url, so the same episode asked for again
        // through another url is skipped as well.
        if (tasks != null && tasks.stream().anyMatch(task -> path.equals(task.getFilePath()))) {
            return;
        }
        // The length reader above handles this task's response headers, and the extend field
        // stores the one-episode drama JSON.
        receiver().load(url)
                .setFilePath(path)
                .option(new HttpOption().setFileLenAdapter(new FileLenReader()))
                .setExtendField(gson.toJson(json))
                .ignoreCheckPermissions()
                .ignoreFilePathOccupy()
                .create();
        // Posted only when a task was really created; the early return for an existing path skips
        // it.
        EventBus.getDefault().post(new CreateDownloadTaskEvent());
    }

    public List<DownloadEntity> getDownloadingTasks() {
        return receiver().getAllNotCompleteTask();
    }

    public List<DownloadEntity> getCompletedList() {
        return receiver().getAllCompleteTask();
    }

    public DownloadEntity getDownloadEntity(String url) {
        return receiver().getFirstDownloadEntity(url);
    }

    /**
     * The tasks of one drama, in the order they were created, one page of pageSize (pages from 1).
     */
    public List<DownloadEntity> getDownloadEntities(int page, int pageSize, int dramaId) {
        List<DownloadEntity> result = new ArrayList<>();
        List<DownloadEntity> all = receiver().getTaskList();
        if (all == null) {
            return result;
        }
        for (DownloadEntity entity : all) {
            DramaBean drama = null;
            try {
                // A task whose extend field does not parse is left out instead of failing the
                // whole page.
                drama = JsonUtil.getInstance().fromJson(entity.getStr(), DramaBean.class);
            } catch (Exception ignored) {
            }
            if (drama != null && drama.getId() == dramaId) {
                result.add(entity);
            }
        }
        // For example, with 25 matches and pageSize 10, page 3 gives from 20 and to 25, so 5
        // tasks, and page 4 gives an empty list. Page 0 makes from -10 and to 0, which the max
        // clamps to an empty list.
        int from = Math.min((page - 1) * pageSize, result.size());
        int to = Math.min(from + pageSize, result.size());
        // Copying the sublist hands the caller a list that does not depend on result.
        return new ArrayList<>(result.subList(Math.max(from, 0), to));
    }

    private void post(AriaTaskStatus status, DownloadTask task) {
        EventBus.getDefault().post(new TaskStatusEvent(status, task));
    }

    @Override
    public void onTaskStart(DownloadTask task) {
        post(AriaTaskStatus.onTaskStart, task);
    }

    @Override
    public void onTaskRunning(DownloadTask task) {
        post(AriaTaskStatus.onTaskRunning, task);
    }

    @Override
    public void onTaskStop(DownloadTask task) {
        post(AriaTaskStatus.onTaskStop, task);
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        post(AriaTaskStatus.onTaskFail, task);
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        // The finished tab of the task manager shows how many finished since it was last opened.
        Preferences.getInstance().putInt("download_finish_unread_count",
                Preferences.getInstance().getInt("download_finish_unread_count", 0) + 1);
        post(AriaTaskStatus.onTaskComplete, task);
        // Besides the status event, the finished entity goes out in a DownloadEvent.
        EventBus.getDefault().post(new DownloadEvent(task.getEntity()));
    }

    /**
     * These callbacks post nothing, so subscribers see only start, running, stop, fail and
     * complete.
     */
    @Override
    public void onWait(DownloadTask task) {
    }

    @Override
    public void onPre(DownloadTask task) {
    }

    @Override
    public void onTaskPre(DownloadTask task) {
    }

    @Override
    public void onTaskResume(DownloadTask task) {
    }

    @Override
    public void onTaskCancel(DownloadTask task) {
    }

    @Override
    public void onNoSupportBreakPoint(DownloadTask task) {
    }
}
