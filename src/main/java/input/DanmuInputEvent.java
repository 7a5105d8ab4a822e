package input;

/**
 * The danmu input opened (closed false) or closed (closed true).
 */
public class DanmuInputEvent {
    public boolean closed;

    public DanmuInputEvent(boolean closed) {
        this.closed = closed;
    }
}
