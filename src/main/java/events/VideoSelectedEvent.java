package events;

import com.galvivo.request.net.data.DramaVideosBean;

/**
 * An episode was picked; types 1-5 also move the episode list's selection (5 = next episode).
 */
public class VideoSelectedEvent {
    public DramaVideosBean video;
    private final int type;

    public VideoSelectedEvent(DramaVideosBean video) {
        this(video, 0);
    }

    public VideoSelectedEvent(DramaVideosBean video, int type) {
        this.video = video;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
