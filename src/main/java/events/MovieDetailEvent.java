package events;

/**
 * Opens (show) or closes the detail drawer.
 */
public class MovieDetailEvent {
    public boolean show;

    public MovieDetailEvent(boolean show) {
        this.show = show;
    }
}
