/*
 * Shows a one-line title built from the drama and, once known, the episode playing. The drama and
 * the episode arrive through separate calls in either order, and each call redraws the title. A
 * tap posts MovieDetailEvent(true) on the default EventBus.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;

import events.MovieDetailEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The drama's name and the episode now playing, above the episode list; a tap opens the detail
 * drawer.
 */
public class MovieInfoCardImpl extends TextView {
    private DramaBean drama;
    private DramaVideosBean video;

    public MovieInfoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> EventBus.getDefault().post(new MovieDetailEvent(true)));
    }

    public void setData(CardItem item) {
        updateDrama((DramaBean) item.getData());
    }

    public void updateDrama(DramaBean drama) {
        this.drama = drama;
        show();
    }

    public void setVideoPath(DramaVideosBean video) {
        this.video = video;
        show();
    }

    private void show() {
        // Nothing is shown until a drama is set, even if an episode came first; for example, drama
        // "A" with episode title "E1" gives "A · E1".
        if (drama == null) return;
        setText(video != null ? drama.getName() + " · " + video.getTitleOld() : drama.getName());
    }
}
