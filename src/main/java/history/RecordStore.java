package history;

import com.galvivo.request.net.data.DramaBean;

/**
 * The drama's watch record in the history: its last played path.
 */
public class RecordStore {
    /** The last played path of the drama, or null when it has no record. */
    public static String find(int dramaId) {
        return PlayHistoryHelper.getLastPlayed(dramaId);
    }

    public static void update(DramaBean drama, String path, float position, float duration) {
        PlayHistoryHelper.saveRecord(drama, path, (long) position, (long) duration);
    }
}
