package event;

/**
 * The signed-in user or its details changed.
 */
public class UserEvent {
}
