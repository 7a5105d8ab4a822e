package theme;

/**
 * A screen that re-colours itself when the skin changes.
 */
public interface ThemeObserver {
    void onSkinChanged();
}
