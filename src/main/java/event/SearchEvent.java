package event;

import com.galvivo.request.net.data.DramaBean;

/**
 * Search actions: type 0 fills the keyword and searches, 1 only fills it, 2 turns on the pick mode,
 * 3 opens the drama in data.
 */
public class SearchEvent {
    public int type;
    public String keyword;
    public DramaBean data;

    public SearchEvent(int type, String keyword, DramaBean data) {
        this.type = type;
        this.keyword = keyword;
        this.data = data;
    }
}
