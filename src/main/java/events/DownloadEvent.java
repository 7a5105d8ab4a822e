package events;

import com.arialyy.aria.core.download.DownloadEntity;

/**
 * Posted when a download has finished.
 */
public class DownloadEvent {
    public final DownloadEntity downloadInfo;

    public DownloadEvent(DownloadEntity downloadInfo) {
        this.downloadInfo = downloadInfo;
    }
}
