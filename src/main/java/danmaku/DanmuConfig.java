package danmaku;

import java.util.ArrayList;

/**
 * What the danmu engine shows danmu for: the drama, the episode key and the play paths of the same
 * episode in the play-group sources.
 */
public class DanmuConfig {
    public int dramaId;
    public String title;
    public String dramaName;
    public int episode;
    public ArrayList<String> playPaths = new ArrayList<>();
    private boolean applied;

    /** Marks the fields complete; the danmu engine reads them from here. */
    public void apply() {
        applied = true;
    }
}
