/*
 * Broadcasts skin changes to registered screens, in the order they registered. The singleton
 * registers itself with SkinManager when first created, and each screen registers with an optional
 * list helper whose adapter items are refreshed before the screen's own callback runs.
 */
package theme;

import com.galvivo.base.BaseListHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import skin.manager.SkinManager;
import strategy.SkinChangeListener;

/**
 * Tells registered screens about skin changes; the cards of a screen's list are bound again
 * first, so they take the new colours too.
 */
public class ThemeManager implements SkinChangeListener {
    private static ThemeManager instance;
    /**
     * One entry per observer; registering again replaces its list helper but keeps its original
     * place in the order.
     */
    private final Map<ThemeObserver, BaseListHelper> observers = new LinkedHashMap<>();

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
            // Runs only once, on first creation, so the manager is never registered twice.
            SkinManager.getInstance().registerListener(instance);
        }
        return instance;
    }

    public void register(ThemeObserver observer, BaseListHelper listHelper) {
        observers.put(observer, listHelper);
    }

    public void unregister(ThemeObserver observer, BaseListHelper listHelper) {
        observers.remove(observer);
    }

    @Override
    public void onSkinChanged() {
        // Iterates over a copy, so an observer that registers or unregisters during its callback
        // does not cause a ConcurrentModificationException.
        for (Map.Entry<ThemeObserver, BaseListHelper> entry : new LinkedHashMap<>(observers).entrySet()) {
            // A null helper means only the observer itself is told.
            if (entry.getValue() != null) {
                entry.getValue().adapter.refreshItems();
            }
            entry.getKey().onSkinChanged();
        }
    }
}
