package events;

/**
 * A play source was picked; type tells where from (4 = the source dialog).
 */
public class SourceSelectedEvent {
    public String source;
    private final int type;

    public SourceSelectedEvent(String source, int type) {
        this.source = source;
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
