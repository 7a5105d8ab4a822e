package com.galvivo.player.list_video;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.views.PlayerControllerImpl;

import playback.PlayerManager;

/**
 * The list's player: plays a URL as soon as it is prepared, with one controller whose type says
 * where the player is (0 full screen or content, 1 list, 2 tiny), and a mask over the video.
 */
public class BaseSampleVideoPlayer extends BaseVideoPlayerView {
    private final View maskView;
    private String playUrl;

    public BaseSampleVideoPlayer(Activity activity) {
        super(activity);
        maskView = new View(activity);
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerListener(path -> startPlay());
    }

    public View getForegroundMaskView() {
        return maskView;
    }

    @Override
    public void setupController(int type) {
        if (customController == null) {
            setCustomController(new Controller(getContext()));
        }
        ((Controller) customController).type = type;
        super.setupController(4);
    }

    @Override
    public Controller getController() {
        return (Controller) super.getController();
    }

    public void startPlay(String url) {
        playUrl = url;
        PlayerManager.getInstance().setCurrentPlayer(this);
        playPath(url);
    }

    @Override
    public String getCurrentPlayUrl() {
        return playUrl;
    }

    /** Releases the video; the next startPlay plays from the start. */
    public void reset() {
        playUrl = null;
        resetPlayer();
    }

    public static class Controller extends PlayerControllerImpl {
        private int type;

        public Controller(Context context) {
            super(context);
        }

        public int getControllerType() {
            return type;
        }
    }
}
