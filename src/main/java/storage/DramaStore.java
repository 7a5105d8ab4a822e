/*
 * Keeps dramas in memory, keyed by id, on a single shared instance; one side puts a drama and the
 * offline player later reads it back by that id.
 */
package storage;

import com.galvivo.request.net.data.DramaBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Dramas handed to the offline player, by id.
 */
public class DramaStore {
    private static final DramaStore instance = new DramaStore();
    private final Map<Integer, DramaBean> dramas = new HashMap<>();

    public static DramaStore getInstance() {
        return instance;
    }

    public synchronized void put(DramaBean drama) {
        // A second drama with the same id replaces the first.
        dramas.put(drama.getId(), drama);
    }

    public synchronized DramaBean getDrama(int id) {
        // Returns null for an id that was never put.
        return dramas.get(id);
    }
}
