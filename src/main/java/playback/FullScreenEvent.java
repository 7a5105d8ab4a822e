package playback;

/**
 * The player enters (type 4) or leaves (type 1) full screen.
 */
public class FullScreenEvent {
    public int type;

    public FullScreenEvent(int type) {
        this.type = type;
    }
}
