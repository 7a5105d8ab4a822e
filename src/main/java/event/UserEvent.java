package event;

/**
 * The signed-in user or its details changed.
 */
public class UserEvent {
    /** 4: the user's info (nickname, avatar) changed. */
    public int type;

    public UserEvent(int type) {
        this.type = type;
    }
}
