package callback;

/**
 * A tab host whose pages can switch the colourful (header image) mode.
 */
public interface ColorfulModeHost {
    /** The page's video stops while another tab shows. */
    default void pausePlayer() {
    }

    default void resumePlayer() {
    }
}
