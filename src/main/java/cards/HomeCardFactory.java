/*
 * A single shared card factory that maps the browse screens' card type numbers to card view
 * classes. The table is filled once in the private constructor, and the instance is reached
 * through getInstance.
 */
package cards;

import com.galvivo.adapter.core.BaseCardFactory;
import com.galvivo.card.ActorCardImpl;
import com.galvivo.card.DramaCoverCardImpl;
import com.galvivo.card.DramaRowCardImpl;
import com.galvivo.card.TopicCardImpl;

/**
 * The cards of the browse screens: dramas as covers (800, 39) or rows (40, 41, 43 ranking, 9 search
 * result), actors and tags (37, 38), topics (42).
 */
public class HomeCardFactory extends BaseCardFactory {
    private static final HomeCardFactory instance = new HomeCardFactory();

    private HomeCardFactory() {
        // Several types share one view class; registering a type a second time would replace its
        // earlier class.
        register(800, DramaCoverCardImpl.class);
        register(39, DramaCoverCardImpl.class);
        register(40, DramaRowCardImpl.class);
        register(41, DramaRowCardImpl.class);
        register(43, DramaRowCardImpl.class);
        register(9, DramaRowCardImpl.class);
        register(37, ActorCardImpl.class);
        register(38, ActorCardImpl.class);
        register(42, TopicCardImpl.class);
    }

    public static HomeCardFactory getInstance() {
        return instance;
    }
}
