package com.galvivo.module.shortvideo;

import android.content.Context;
import android.view.View;

import com.galvivo.player.views.PlayerControllerImpl;

/**
 * The controller of the short-video feed: the usual controls under a mask that takes the taps
 * on the page (the feed toggles playback with it).
 */
public class ShortPlayerController extends PlayerControllerImpl {
    public final View viewMask;

    public ShortPlayerController(Context context) {
        super(context);
        viewMask = new View(context);
        addView(viewMask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
