/*
 * Lays out a 5-column grid of episode cells for one drama and builds it again on each setData or
 * setCurrentVideo call. render needs both the drama and the current video. The cells come from
 * EpisodeMenuListDialog.episodesOf, the cell equal to the current video is selected, and each tap
 * posts VideoSelectedEvent(video, 2).
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.menus.EpisodeMenuListDialog;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;

import java.util.List;

import events.VideoSelectedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * All episodes of the current source in a grid (the more-episodes drawer); the current one is
 * marked and a tap posts VideoSelectedEvent type 2.
 */
public class MoreEpisodeCardImpl extends GridLayout {
    private DramaBean drama;
    private DramaVideosBean current;

    public MoreEpisodeCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(5);
    }

    public void setData(CardItem item) {
        drama = (DramaBean) item.getData();
        render();
    }

    public void setCurrentVideo(DramaVideosBean video) {
        current = video;
        render();
    }

    /**
     * Same as setCurrentVideo: the grid is rebuilt with the new video marked.
     */
    public void selectVideo(DramaVideosBean video) {
        setCurrentVideo(video);
    }

    private void render() {
        removeAllViews();
        // Until both are set the grid stays empty, so setData and setCurrentVideo may come in
        // either order.
        if (drama == null || current == null) return;
        List<DramaVideosBean> episodes = EpisodeMenuListDialog.episodesOf(drama, current);
        for (DramaVideosBean video : episodes) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            // Raw pixels, not dp.
            cell.setPadding(16, 16, 16, 16);
            cell.setText(video.getTitleOld());
            cell.setSelected(video.equals(current));
            cell.setOnClickListener(v -> EventBus.getDefault().post(new VideoSelectedEvent(video, 2)));
            addView(cell);
        }
    }
}
