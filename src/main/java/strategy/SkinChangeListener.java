package strategy;

/**
 * Told after a skin pack (or the default skin) has been applied.
 */
public interface SkinChangeListener {
    void onSkinChanged();
}
