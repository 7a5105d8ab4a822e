package helper;

import com.galvivo.request.net.data.DramaVideosBean;

import java.util.List;

/**
 * Picks the video to play when none was chosen: the first one.
 */
public class VideoListHelper {
    public static DramaVideosBean getDefaultVideo(List<DramaVideosBean> videos) {
        return videos == null || videos.isEmpty() ? null : videos.get(0);
    }
}
