package roomevent;

/**
 * Whether this member watches as audience (true) or is the room's creator (false).
 */
public class CommentStateEvent {
    public boolean audience;

    public CommentStateEvent(boolean audience) {
        this.audience = audience;
    }
}
