/*
 * Carries one Aria download task together with the status it just reached, both fixed at
 * construction, so a subscriber reads the pair through the two getters.
 */
package event;

import com.arialyy.aria.core.task.DownloadTask;
import com.galvivo.download.aria.AriaDownloadHandler;

/**
 * A change of an Aria download task.
 */
public class TaskStatusEvent {
    private final AriaDownloadHandler.AriaTaskStatus status;
    private final DownloadTask task;

    public TaskStatusEvent(AriaDownloadHandler.AriaTaskStatus status, DownloadTask task) {
        this.status = status;
        this.task = task;
    }

    public AriaDownloadHandler.AriaTaskStatus getStatus() {
        return status;
    }

    public DownloadTask getTask() {
        return task;
    }
}
