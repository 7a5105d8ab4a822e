package events;

/**
 * Asks the page to open the danmu input.
 */
public class ShowDanmuInputEvent {
}
