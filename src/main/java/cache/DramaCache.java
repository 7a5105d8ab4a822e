package cache;

import com.galvivo.request.net.data.DramaBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Dramas loaded during this run, by id.
 */
public class DramaCache {
    private static final DramaCache instance = new DramaCache();

    private final Map<Integer, DramaBean> dramas = new HashMap<>();

    public static DramaCache getInstance() {
        return instance;
    }

    public synchronized DramaBean get(int id) {
        return dramas.get(id);
    }

    /** overwrite false keeps an entry already cached under the id. */
    public synchronized void put(int id, DramaBean bean, boolean overwrite) {
        if (overwrite || !dramas.containsKey(id)) {
            dramas.put(id, bean);
        }
    }
}
