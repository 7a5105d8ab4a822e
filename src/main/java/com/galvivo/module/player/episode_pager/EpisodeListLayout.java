/*
 * Builds a horizontal row of episode cells, rebuilding it from scratch in refresh. setDrama and
 * setEpisodeCount store the drama. setVideoItemSelect stores the selected episode and moves
 * sourceIndex to that episode's source. refresh draws the episode list of the source at
 * sourceIndex. None of the setters redraws, so cells change only when refresh or refreshSkin runs.
 * findVideo maps the selected episode's number onto another source.
 */
package com.galvivo.module.player.episode_pager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.net.data.VideoSourceData;

import java.util.List;

import events.VideoSelectedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The episodes of the selected source in one scrolling row, the selected one marked; a tap posts
 * VideoSelectedEvent type 1. Call refresh() on the UI thread after changing it.
 */
public class EpisodeListLayout extends HorizontalScrollView {
    private final LinearLayout row;
    private DramaBean drama;
    private int sourceIndex;
    private DramaVideosBean selected;

    public EpisodeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        // The HorizontalScrollView's single child holds every episode cell.
        addView(row);
    }

    public void setDrama(DramaBean drama, int sourceIndex) {
        this.drama = drama;
        this.sourceIndex = sourceIndex;
    }

    /**
     * count is ignored; only the drama is stored, and sourceIndex keeps its old value.
     */
    public void setEpisodeCount(int count, DramaBean drama) {
        this.drama = drama;
    }

    /**
     * selected is stored even when null. sourceIndex moves only when the drama has sources and one
     * matches the video's key; for example, a match at the third source gives sourceIndex 2.
     */
    public void setVideoItemSelect(DramaVideosBean video) {
        selected = video;
        List<VideoSourceData> sources = drama != null ? drama.getVideoSourceData() : null;
        if (sources != null && video != null) {
            for (int i = 0; i < sources.size(); i++) {
                if (sources.get(i).getSource().equals(video.getSource())) sourceIndex = i;
            }
        }
    }

    /** The selected episode in the given source, or null. */
    public DramaVideosBean findVideo(String source) {
        // Returns null without a drama, sources or a selected episode. The match is by episode
        // number, not by object, so selecting episode 5 and asking for source "b" returns b's
        // entry whose episode is 5.
        if (drama == null || drama.getVideoSourceData() == null || selected == null) return null;
        for (VideoSourceData data : drama.getVideoSourceData()) {
            if (data.getSource().equals(source)) {
                for (DramaVideosBean video : data.getVideoList()) {
                    if (video.getEpisode() == selected.getEpisode()) return video;
                }
            }
        }
        return null;
    }

    public boolean isShownOnScreen() {
        return isShown();
    }

    public void refreshSkin() {
        refresh();
    }

    public void refresh() {
        row.removeAllViews();
        // The row is cleared first, so with no drama, no sources, or sourceIndex past the end, the
        // row is left empty.
        if (drama == null || drama.getVideoSourceData() == null || sourceIndex >= drama.getVideoSourceData().size()) return;
        for (DramaVideosBean video : drama.getVideoSourceData().get(sourceIndex).getVideoList()) {
            TextView cell = new TextView(getContext());
            cell.setPadding(24, 16, 24, 16);
            cell.setText(video.getTitleOld());
            // A cell is marked when its episode equals the stored selection.
            cell.setSelected(video.equals(selected));
            // The lambda captures this cell's episode and posts it with type 1; the tap does not
            // change selected or redraw.
            cell.setOnClickListener(v -> EventBus.getDefault().post(new VideoSelectedEvent(video, 1)));
            row.addView(cell);
        }
    }
}
