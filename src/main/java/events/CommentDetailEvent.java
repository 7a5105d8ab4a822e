package events;

/**
 * Opens (show) or closes the comment-detail drawer for a comment.
 */
public class CommentDetailEvent {
    public boolean show;
    public Object comment;

    public CommentDetailEvent(boolean show, Object comment) {
        this.show = show;
        this.comment = comment;
    }
}
