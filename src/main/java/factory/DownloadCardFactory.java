package factory;

import com.galvivo.adapter.core.BaseCardFactory;
import com.galvivo.card.DownloadEpisodeCardImpl;

/**
 * The cards of the download screens: 58 a downloaded episode.
 */
public class DownloadCardFactory {
    private static final BaseCardFactory instance = new BaseCardFactory()
            .register(58, DownloadEpisodeCardImpl.class);

    public static BaseCardFactory getInstance() {
        return instance;
    }
}
