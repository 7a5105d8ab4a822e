package adevent;

/**
 * A self-served ad came on screen: its config key and its position in that config.
 */
public class AdShowEvent {
    private final String adKey;
    private final int position;

    public AdShowEvent(String adKey, int position) {
        this.adKey = adKey;
        this.position = position;
    }

    public String getAdKey() {
        return adKey;
    }

    public int getPosition() {
        return position;
    }
}
