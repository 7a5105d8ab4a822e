/*
 * showDialog stores the drama and the current video as plain fields. onCreateDialog lists the
 * drama's sources by name and checks the one whose key equals the current video's source. A pick
 * posts that source's key and closes the dialog.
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

import events.SourceSelectedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The drama's play sources; picking one posts SourceSelectedEvent type 3.
 */
public class EpisodeSourceMenuListDialog extends DialogFragment {
    private DramaBean drama;
    private DramaVideosBean current;

    public static void showDialog(FragmentManager fm, DramaBean drama, DramaVideosBean current) {
        EpisodeSourceMenuListDialog dialog = new EpisodeSourceMenuListDialog();
        dialog.drama = drama;
        dialog.current = current;
        dialog.show(fm, "EpisodeSourceMenuListDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing drama or source list gives an empty list and so a dialog with no rows.
        List<VideoSourceData> sources = drama != null && drama.getVideoSourceData() != null ? drama.getVideoSourceData() : new ArrayList<>();
        String[] labels = new String[sources.size()];
        int checked = -1;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = sources.get(i).getSourceName();
            // No break, so the last source with a matching key is checked. A null current leaves
            // checked at -1.
            if (current != null && sources.get(i).getSource().equals(current.getSource())) checked = i;
        }
        return new AlertDialog.Builder(getActivity()).setTitle("播放源")
                .setSingleChoiceItems(labels, checked, (d, which) -> {
                    // The key is posted with type 3, whereas the row adapter posts the same event
                    // type with type 1.
                    EventBus.getDefault().post(new SourceSelectedEvent(sources.get(which).getSource(), 3));
                    dismiss();
                }).create();
    }
}
