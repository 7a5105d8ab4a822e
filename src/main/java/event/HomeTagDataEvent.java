package event;

/**
 * A fetch of the home category list ended; success tells whether the server answered with it.
 */
public class HomeTagDataEvent {
    public boolean success;

    public HomeTagDataEvent(boolean success) {
        this.success = success;
    }
}
