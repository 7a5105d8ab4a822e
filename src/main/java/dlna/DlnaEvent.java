package dlna;

/**
 * Cast state: 0 casting started, 2 cast view hidden.
 */
public class DlnaEvent {
    public int state;

    public DlnaEvent(int state) {
        this.state = state;
    }
}
