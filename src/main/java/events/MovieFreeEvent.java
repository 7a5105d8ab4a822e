package events;

/**
 * Free-watch state of the playing drama; type 3 = unlocked.
 */
public class MovieFreeEvent {
    public int type;

    public MovieFreeEvent(int type) {
        this.type = type;
    }
}
