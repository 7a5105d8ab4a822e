package playback;

import java.util.HashMap;
import java.util.Map;

/**
 * A resolved play address: the URL to play (empty: play the video's own path) and the HTTP
 * headers the player must send.
 */
public class ResolvedPlayInfo {
    public Map<String, String> headers = new HashMap<>();
    private String parseUrl;

    public String getParseUrl() {
        return parseUrl;
    }
}
