/*
 * Shows the search history as one tappable row per keyword from SearchHistoryStore; a row tap
 * posts a SearchEvent for that keyword on the default EventBus, and the clear button empties the
 * store and rebuilds the rows. The two hot entries open ActivityTagsAndActors with 0 or 1.
 * initPages may be called from outside at any time, but does nothing until onCreateView has set
 * listLayout.
 */
package com.galvivo.module.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aucuvo.wpw.R;
import com.galvivo.module.feed.ActivityTagsAndActors;

import event.SearchEvent;
import history.SearchHistoryStore;

import org.greenrobot.eventbus.EventBus;

/**
 * The search history panel: the hot actors and hot tags entries, one row per kept keyword (a tap
 * searches it again) and a button that clears them.
 */
public class FragmentSearchHistory extends Fragment {
    /**
     * Null until onCreateView runs, which is the state initPages checks before touching it.
     */
    private LinearLayout listLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_history, container, false);
        listLayout = view.findViewById(R.id.layout_history_list);
        view.findViewById(R.id.tv_hot_actors).setOnClickListener(v -> ActivityTagsAndActors.start(getContext(), 0));
        view.findViewById(R.id.tv_hot_tags).setOnClickListener(v -> ActivityTagsAndActors.start(getContext(), 1));
        view.findViewById(R.id.tv_history_clear).setOnClickListener(v -> {
            SearchHistoryStore.clear();
            // Rebuilds right away so the cleared rows disappear from the screen.
            initPages();
        });
        initPages();
        return view;
    }

    /** Reloads the keywords. */
    public void initPages() {
        if (listLayout == null) {
            return;
        }
        // Drops the old rows first, so a reload does not add every keyword a second time.
        listLayout.removeAllViews();
        for (String keyword : SearchHistoryStore.getAll()) {
            // The parent is passed only so the row gets its layout params; it is not attached here
            // but added below.
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_search_history, listLayout, false);
            item.setText(keyword);
            item.setOnClickListener(v -> EventBus.getDefault().post(new SearchEvent(0, keyword, null)));
            listLayout.addView(item);
        }
    }
}
