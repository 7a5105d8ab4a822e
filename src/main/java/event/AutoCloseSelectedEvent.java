package event;

/**
 * An auto-close option was picked; time is when playback stops (ms since boot), 0 for none.
 */
public class AutoCloseSelectedEvent {
    public int option;
    public long time;

    public AutoCloseSelectedEvent(int option, long time) {
        this.option = option;
        this.time = time;
    }
}
