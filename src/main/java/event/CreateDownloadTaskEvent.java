package event;

/**
 * Posted when a download task has been created, so download lists reload.
 */
public class CreateDownloadTaskEvent {
}
