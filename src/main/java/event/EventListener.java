package event;

import com.galvivo.adapter.core.AbsCardItemView;

/**
 * Receives what a card reports: an action (or position), its data and the card itself.
 */
public interface EventListener {
    void onItemEvent(int action, Object data, AbsCardItemView view);
}
