package events;

/**
 * A page-wide state change; state 1 asks the hosts to rebuild their pages.
 */
public class PageStateEvent {
    public int state;

    public PageStateEvent(int state) {
        this.state = state;
    }
}
