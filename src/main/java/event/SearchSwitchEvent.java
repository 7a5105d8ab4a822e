package event;

/**
 * Asks the search host to switch to its web tab.
 */
public class SearchSwitchEvent {
}
