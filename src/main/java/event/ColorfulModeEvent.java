package event;

/**
 * A home category page's colourful header was shown or hidden (the immersive fade ended).
 */
public class ColorfulModeEvent {
    private final boolean colorful;
    private final int cateId;

    public ColorfulModeEvent(boolean colorful, int cateId) {
        this.colorful = colorful;
        this.cateId = cateId;
    }

    public boolean isColorful() {
        return colorful;
    }

    public int getCateId() {
        return cateId;
    }
}
