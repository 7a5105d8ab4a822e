package event;

import com.galvivo.request.net.data.DramaBean;

/**
 * A downloaded episode to play: its drama (whose first video is the episode) and the local file.
 */
public class VideoClickEvent {
    private final DramaBean drama;
    private final String url;

    public VideoClickEvent(DramaBean drama, String url) {
        this.drama = drama;
        this.url = url;
    }

    public DramaBean getDrama() {
        return drama;
    }

    public String getUrl() {
        return url;
    }
}
