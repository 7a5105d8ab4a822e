// Stand-in for the BT download plug-in (an IThunderProvider), which is not available: http(s) links are handed to
// Aria; other links (magnet, thunder, ed2k…) are answered as not supported. Every Aria download task is a task here.
package com.galvivo.plugin.provider;

import android.content.Context;
import android.net.Uri;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.HttpOption;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.download.DownloadTaskListener;
import com.arialyy.aria.core.task.DownloadTask;
import com.galvivo.download.aria.AriaDownloadHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import thunder.ThunderTask;

import event.BtDownloadEvent;

import org.greenrobot.eventbus.EventBus;

public class ThunderProvider implements IThunderProvider, DownloadTaskListener {
    private boolean registered;

    private synchronized DownloadReceiver receiver() {
        if (!registered) {
            Aria.download(this).register();
            registered = true;
        }
        return Aria.download(this);
    }

    private List<ThunderTask> query(int status, boolean except) {
        List<ThunderTask> tasks = new ArrayList<>();
        List<DownloadEntity> entities = receiver().getTaskList();
        if (entities == null) {
            return tasks;
        }
        for (DownloadEntity entity : entities) {
            int taskStatus = entity.isComplete() ? 2 : 1;
            if (status < 0 || (taskStatus == status) != except) {
                tasks.add(new ThunderTask(String.valueOf(entity.getId()), entity.getFileName(), entity.getStr(), taskStatus));
            }
        }
        return tasks;
    }

    @Override
    public int queryDownloadCount(int status) {
        return query(status, false).size();
    }

    @Override
    public List<ThunderTask> queryTaskByExceptStatus(int status) {
        return query(status, true);
    }

    @Override
    public List<ThunderTask> queryTaskByStatus(int status) {
        return query(status, false);
    }

    @Override
    public List<ThunderTask> queryTask() {
        return query(-1, false);
    }

    @Override
    public void stopAllTask() {
        receiver().stopAllTask();
    }

    @Override
    public void stopTask(String taskId) {
        receiver().load(Long.parseLong(taskId)).ignoreCheckPermissions().stop();
    }

    @Override
    public void delete(List<String> taskIds) {
        for (String id : taskIds) {
            receiver().load(Long.parseLong(id)).ignoreCheckPermissions().cancel(true);
        }
    }

    @Override
    public boolean addTask(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            return false;
        }
        File dir = new File(context.getFilesDir(), "bt");
        dir.mkdirs();
        String name = uri.getLastPathSegment() == null ? String.valueOf(System.currentTimeMillis()) : uri.getLastPathSegment();
        receiver().load(url)
                .setFilePath(new File(dir, name).getAbsolutePath())
                .option(new HttpOption().setFileLenAdapter(new AriaDownloadHandler.FileLenReader()))
                .ignoreCheckPermissions()
                .ignoreFilePathOccupy()
                .create();
        EventBus.getDefault().post(new BtDownloadEvent());
        return true;
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        EventBus.getDefault().post(new BtDownloadEvent());
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        EventBus.getDefault().post(new BtDownloadEvent());
    }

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
    public void onTaskStart(DownloadTask task) {
    }

    @Override
    public void onTaskStop(DownloadTask task) {
    }

    @Override
    public void onTaskCancel(DownloadTask task) {
        EventBus.getDefault().post(new BtDownloadEvent());
    }

    @Override
    public void onTaskRunning(DownloadTask task) {
    }

    @Override
    public void onNoSupportBreakPoint(DownloadTask task) {
    }
}
