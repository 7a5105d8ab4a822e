package danmaku;

import java.util.ArrayList;

/**
 * What the danmu engine shows danmu for: the drama, the episode key and the play paths of the same
 * episode in the play-group sources, and whether it shows them at all.
 */
public class DanmuConfig {
    public int dramaId;
    public String title;
    public String dramaName;
    public int episode;
    public ArrayList<String> playPaths = new ArrayList<>();
    /** Whether the danmus show (the danmu setting); the episode fields leave it as it is. */
    public boolean visible = true;
    private boolean applied;

    /** Marks the fields complete; the danmu engine reads them from here. */
    public void apply() {
        applied = true;
    }
}
