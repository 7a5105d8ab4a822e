package helper;

import android.text.TextUtils;

import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;

import cache.DramaCache;
import callbacks.CallbackResult;
import history.PlayHistoryHelper;

/**
 * Finds dramas and videos the app already has: the cached drama with the last played video.
 */
public class DramaHelper {

    public interface LocalDramaCallback {
        CallbackResult onLoaded(DramaBean localBean, DramaVideosBean localVideo, Boolean isLocalSource);
    }

    /**
     * Answers on the calling thread with the cached drama (or null), its last played video (or
     * null) and whether a cached drama was found.
     */
    public static void queryLocalHistory(int dramaId, LocalDramaCallback callback) {
        DramaBean bean = DramaCache.getInstance().get(dramaId);
        DramaVideosBean video = bean != null ? findVideo(bean, PlayHistoryHelper.getLastPlayed(dramaId)) : null;
        callback.onLoaded(bean, video, bean != null);
    }

    /** The video with this path, or null. */
    public static DramaVideosBean findVideo(DramaBean bean, String path) {
        if (bean == null || bean.getVideos() == null || TextUtils.isEmpty(path)) return null;
        for (DramaVideosBean video : bean.getVideos()) {
            if (path.equals(video.getPath())) return video;
        }
        return null;
    }

    /** The episode of this source, or null. */
    public static DramaVideosBean findVideo(DramaBean bean, String source, int episode) {
        if (bean == null || bean.getVideos() == null) return null;
        for (DramaVideosBean video : bean.getVideos()) {
            if (TextUtils.equals(source, video.getSource()) && video.getEpisode() == episode) return video;
        }
        return null;
    }

    /**
     * The drama's direct download path for the video's episode, or the video's own path when the
     * drama has none; a resolved source's path (yun://...) is no URL.
     */
    public static String findDownloadPath(DramaBean bean, DramaVideosBean video) {
        if (bean.getDownloads() != null) {
            for (DramaVideosBean download : bean.getDownloads()) {
                if (download.getEpisode() == video.getEpisode()) return download.getPath();
            }
        }
        return video.getPath();
    }
}
