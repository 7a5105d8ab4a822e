package playerevent;

/**
 * A member left the room.
 */
public class UserExitEvent {
    public long uid;

    public UserExitEvent(long uid) {
        this.uid = uid;
    }
}
