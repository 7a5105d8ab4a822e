package notify;

/**
 * The danmu config of the playing video changed.
 */
public class DanmuConfigEvent {
}
