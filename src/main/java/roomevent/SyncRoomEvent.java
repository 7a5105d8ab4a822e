package roomevent;

/**
 * Asks the room page to apply the next play-state message even when it does not ask for it.
 */
public class SyncRoomEvent {
}
