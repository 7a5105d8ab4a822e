package cards;

import com.galvivo.adapter.core.BaseCardFactory;
import com.galvivo.card.CommentCardImpl;
import com.galvivo.card.DramaCoverCardImpl;

/**
 * The cards of the detail page's tabs: recommended dramas as covers (801) and comments (28).
 */
public class CardFactoryProvider {
    public static BaseCardFactory create() {
        return new BaseCardFactory()
                .register(801, DramaCoverCardImpl.class)
                .register(28, CommentCardImpl.class);
    }
}
