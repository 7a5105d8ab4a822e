// Stand-in for the BT download plug-in's interface (com.galvivo.plugin.provider.IThunderProvider), which is not
// available. Status 2 = finished.
package com.galvivo.plugin.provider;

import android.content.Context;

import java.util.List;

import thunder.ThunderTask;

public interface IThunderProvider {
    int queryDownloadCount(int status);

    List<ThunderTask> queryTaskByExceptStatus(int status);

    List<ThunderTask> queryTaskByStatus(int status);

    List<ThunderTask> queryTask();

    void stopAllTask();

    void stopTask(String taskId);

    void delete(List<String> taskIds);

    /** Adds a task for the link; false when the link is not supported. */
    boolean addTask(Context context, String url);
}
