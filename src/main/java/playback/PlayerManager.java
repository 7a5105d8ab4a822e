package playback;

import com.galvivo.player.BaseVideoPlayerView;

import java.lang.ref.WeakReference;

/**
 * The player playing now. resetState clears what its last screen mode left on its controls (the
 * pause ad and the error state) before the player moves to another container.
 */
public class PlayerManager {
    private static final PlayerManager instance = new PlayerManager();
    private WeakReference<BaseVideoPlayerView> current = new WeakReference<>(null);

    public static PlayerManager getInstance() {
        return instance;
    }

    public void setCurrentPlayer(BaseVideoPlayerView player) {
        current = new WeakReference<>(player);
    }

    public void resetState() {
        BaseVideoPlayerView player = current.get();
        if (player != null) {
            player.getController().resetState();
        }
    }
}
