package playerevent;

/**
 * The room was loaded; what shows the room's members and chat reloads.
 */
public class ReloadEvent {
}
