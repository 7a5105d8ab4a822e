/*
 * Shows the drama's play sources as plain TextView cells in a RecyclerView. bindDrama replaces the
 * list, and setSelectedVideo then marks the cell whose source key equals the playing video's.
 * Because setSelectedVideo searches the current list, call it after bindDrama. A tap only posts
 * the source key; the marked cell changes only through setSelectedVideo.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.net.data.VideoSourceData;

import java.util.ArrayList;
import java.util.List;

import events.SourceSelectedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The drama's play sources in a row, the one of the playing video selected; a tap posts
 * SourceSelectedEvent type 1.
 */
public class PlayerSourceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<VideoSourceData> sources = new ArrayList<>();
    /**
     * An index into sources; -1 means nothing is marked, and getSelectedSource then returns null.
     */
    private int selected = -1;

    public PlayerSourceListAdapter(Context context) {
        this.context = context;
    }

    public void bindDrama(DramaBean drama) {
        // A drama with no source list gets an empty list, so getItemCount and the loop in
        // setSelectedVideo have something to walk. The selected index is not reset here, so call
        // setSelectedVideo after binding.
        sources = drama.getVideoSourceData() != null ? drama.getVideoSourceData() : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setSelectedVideo(DramaVideosBean video) {
        selected = -1;
        for (int i = 0; i < sources.size(); i++) {
            // The loop does not stop at a match, so if two sources share a key the later one wins.
            // With no match, selected stays -1.
            if (sources.get(i).getSource().equals(video.getSource())) selected = i;
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selected;
    }

    public VideoSourceData getSelectedSource() {
        return selected >= 0 ? sources.get(selected) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // These padding values are raw pixels, not dp.
        view.setPadding(24, 16, 24, 16);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoSourceData data = sources.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(data.getSourceName());
        view.setSelected(position == selected);
        // The lambda captures this row's source key and posts it with type 1; the marked cell is
        // not changed here.
        view.setOnClickListener(v -> EventBus.getDefault().post(new SourceSelectedEvent(data.getSource(), 1)));
    }

    @Override
    public int getItemCount() {
        return sources.size();
    }
}
