package security;

/**
 * Holds the secondary key the server hands out at start-up.
 */
public class KeyManager {
    private static final KeyManager instance = new KeyManager();

    private volatile String secondaryKey;

    public static KeyManager getInstance() {
        return instance;
    }

    public String getSecondaryKey() {
        return secondaryKey;
    }

    public void setSecondaryKey(String key) {
        secondaryKey = key;
    }
}
