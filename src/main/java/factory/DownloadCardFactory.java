package factory;

import com.galvivo.adapter.core.BaseCardFactory;
import com.galvivo.card.DownloadEpisodeCardImpl;
import com.galvivo.card.ThunderTaskCardImpl;

/**
 * The cards of the download screens: 21/23 a BT task (with/without its drama), 58 a downloaded episode.
 */
public class DownloadCardFactory {
    private static final BaseCardFactory instance = new BaseCardFactory()
            .register(21, ThunderTaskCardImpl.class)
            .register(23, ThunderTaskCardImpl.class)
            .register(58, DownloadEpisodeCardImpl.class);

    public static BaseCardFactory getInstance() {
        return instance;
    }
}
