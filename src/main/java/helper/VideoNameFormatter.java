package helper;

import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;

/**
 * The title shown on the player: drama name and episode label.
 */
public class VideoNameFormatter {
    public static String format(DramaBean drama, DramaVideosBean video) {
        String name = drama != null && drama.getName() != null ? drama.getName() : "";
        return video != null && video.getTitleOld() != null ? name + " " + video.getTitleOld() : name;
    }
}
