package events;

/**
 * Asks the detail page to download the episode it shows.
 */
public class DramaDownloadEvent {
}
