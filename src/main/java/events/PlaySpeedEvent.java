package events;

/**
 * The user picked a play speed.
 */
public class PlaySpeedEvent {
    public float speed;

    public PlaySpeedEvent(float speed) {
        this.speed = speed;
    }
}
