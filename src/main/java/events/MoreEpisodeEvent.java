package events;

/**
 * Opens (show) or closes the more-episodes drawer.
 */
public class MoreEpisodeEvent {
    public boolean show;

    public MoreEpisodeEvent(boolean show) {
        this.show = show;
    }
}
