/*
 * setData rebuilds the item list from the drama's sources and records the index of the one
 * matching the current video. show lists the names with that index checked, and a tap hands the
 * item at the tapped position to the listener, then closes the dialog. setData has to run before
 * show, or the list is empty.
 */
package com.galvivo.views;

import android.app.AlertDialog;
import android.content.Context;

import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.net.data.VideoSourceData;

import java.util.ArrayList;
import java.util.List;

/**
 * "换源": the drama's sources, the playing one checked; a pick goes to the listener.
 */
public class SourceSelectDialog {
    private final Context context;
    private final List<SourceListView.SourceItem> items = new ArrayList<>();
    /**
     * -1 tells setSingleChoiceItems that no row is checked.
     */
    private int checked = -1;
    private SourceListView.OnSourceSelectedListener listener;

    public SourceSelectDialog(Context context) {
        this.context = context;
    }

    public void setData(DramaBean drama, DramaVideosBean current) {
        items.clear();
        // A null drama or source list leaves the list empty.
        if (drama == null || drama.getVideoSourceData() == null) return;
        for (VideoSourceData data : drama.getVideoSourceData()) {
            // Read before the add, items.size() is the index this source is about to get; with
            // several matches the last one stays checked.
            if (current != null && data.getSource().equals(current.getSource())) checked = items.size();
            items.add(new SourceListView.SourceItem(data.getSource(), data.getSourceName()));
        }
    }

    public void setOnSourceSelectedListener(SourceListView.OnSourceSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = items.get(i).name;
        // Labels are built in the same order as items, so which indexes both lists.
        new AlertDialog.Builder(context).setTitle("换源").setSingleChoiceItems(labels, checked, (d, which) -> {
            // The listener is optional; the dialog closes either way.
            if (listener != null) listener.onSourceSelected(items.get(which));
            d.dismiss();
        }).show();
    }
}
