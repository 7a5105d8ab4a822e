package events;

/**
 * The home banner carousel moved to another banner.
 */
public class BannerSwitchEvent {
    private final int index;

    public BannerSwitchEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
