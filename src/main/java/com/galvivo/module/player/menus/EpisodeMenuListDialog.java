/*
 * showDialog stores the drama and the current video as plain fields. onCreateDialog asks
 * episodesOf for the episode list of the source whose key matches the current video, labels each
 * row with its title, and checks the row equal to the current video. A pick posts that episode
 * with type 1 and closes the dialog.
 */
package com.galvivo.module.player.menus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.request.net.data.VideoSourceData;

import java.util.ArrayList;
import java.util.List;

import events.VideoSelectedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The episodes of the current video's source; picking one posts VideoSelectedEvent type 1.
 */
public class EpisodeMenuListDialog extends DialogFragment {
    private DramaBean drama;
    private DramaVideosBean current;

    public static void showDialog(FragmentManager fm, DramaBean drama, DramaVideosBean current) {
        EpisodeMenuListDialog dialog = new EpisodeMenuListDialog();
        dialog.drama = drama;
        dialog.current = current;
        dialog.show(fm, "EpisodeMenuListDialog");
    }

    /**
     * Returns the list of the first source whose key equals current's, skipping sources with a
     * null key. If drama, its sources or current is null, or no key matches, it returns a new
     * empty list, which gives an empty dialog.
     */
    public static List<DramaVideosBean> episodesOf(DramaBean drama, DramaVideosBean current) {
        if (drama != null && drama.getVideoSourceData() != null && current != null) {
            for (VideoSourceData data : drama.getVideoSourceData()) {
                if (data.getSource() != null && data.getSource().equals(current.getSource())) {
                    return data.getVideoList();
                }
            }
        }
        return new ArrayList<>();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<DramaVideosBean> episodes = episodesOf(drama, current);
        String[] labels = new String[episodes.size()];
        // Stays -1, with no row checked, when no episode in the list equals current.
        int checked = -1;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = episodes.get(i).getTitleOld();
            if (episodes.get(i).equals(current)) checked = i;
        }
        return new AlertDialog.Builder(getActivity()).setTitle("选集")
                .setSingleChoiceItems(labels, checked, (d, which) -> {
                    // which indexes the list captured when the dialog was built, so labels and
                    // posted episodes line up.
                    EventBus.getDefault().post(new VideoSelectedEvent(episodes.get(which), 1));
                    dismiss();
                }).create();
    }
}
