package event;

/**
 * Asks the player page to open a menu: 0 episodes, 1 sources, 2 speed, 4 auto-close, 5 next episode, 6 skip head/tail, 7 danmu settings.
 */
public class ShowPlayerMenuEvent {
    public int type;

    public ShowPlayerMenuEvent(int type) {
        this.type = type;
    }
}
