package app.ad;

import android.content.Context;

import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.module.download.aria.CacheVideoGroupListActivity;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;

/**
 * Opens the download screens.
 */
public class DownloadNavigator {

    /** The list of downloaded and downloading dramas. */
    public static void open(Context context) {
        CacheVideoGroupListActivity.Launcher.start(context);
    }

    /** Starts downloading one episode (the detail page's download button). */
    public static void startDownload(Context context, DramaBean drama, DramaVideosBean video, String url) {
        AriaDownloadHandler.getInstance().startDownload(context, drama, video, url);
    }
}
