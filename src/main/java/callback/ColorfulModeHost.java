package callback;

/**
 * A tab host whose pages can switch the colourful (header image) mode.
 */
public interface ColorfulModeHost {
}
