package event;

/**
 * Action 0 toggles the edit mode of a list.
 */
public class EditEvent {
    public int action;

    public EditEvent(int action) {
        this.action = action;
    }
}
