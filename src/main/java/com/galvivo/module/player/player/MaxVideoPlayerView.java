package com.galvivo.module.player.player;

import android.content.Context;
import android.util.AttributeSet;

import com.galvivo.player.BaseVideoPlayerView;

import playback.ResolvedPlayInfo;

/**
 * The detail and room pages' player view.
 */
public class MaxVideoPlayerView extends BaseVideoPlayerView {

    public MaxVideoPlayerView(Context context) {
        super(context);
    }

    public MaxVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays url with the headers the resolver gave. */
    public void playResolved(ResolvedPlayInfo info, String url) {
        if (info != null && info.headers != null) {
            setPlayerHeaders(info.headers);
        }
        playPath(url);
    }
}
