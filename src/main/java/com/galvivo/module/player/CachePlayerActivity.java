/*
 * Plays a downloaded episode. start puts the entity's str field (a drama as JSON) and its file
 * path into the intent. onCreate adds CachePlayerFragment synchronously and gives it the player
 * view and extra view. onPostCreate parses the drama, puts it into DramaStore and asks the
 * fragment to load the local file. Back goes to the fragment first, and the activity handles it
 * only when the fragment returns false.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.arialyy.aria.core.download.DownloadEntity;
import com.aucuvo.wpw.R;
import com.galvivo.request.net.data.DramaBean;

import json.JsonUtil;
import storage.DramaStore;

/**
 * The offline player page: the player on top, CachePlayerFragment (with the downloaded episodes
 * of the drama) below. Started with {@link #start(Context, DownloadEntity)} on a downloaded episode.
 */
public class CachePlayerActivity extends FragmentActivity {
    private static final String EXTRA_DRAMA = "drama";
    private static final String EXTRA_PATH = "path";
    private CachePlayerFragment fragment;

    public static void start(Context context, DownloadEntity entity) {
        Intent intent = new Intent(context, CachePlayerActivity.class);
        // The drama travels as a JSON string; onPostCreate parses it with JsonUtil.
        intent.putExtra(EXTRA_DRAMA, entity.getStr());
        intent.putExtra(EXTRA_PATH, entity.getFilePath());
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_detail);
        fragment = new CachePlayerFragment();
        // commitNow attaches the fragment before the setPlayerView calls below use it.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_detail_container, fragment).commitNow();
        fragment.setPlayerView(findViewById(R.id.player_view));
        fragment.setPlayerExtraView(findViewById(R.id.player_extra_view));
    }

    // The episode list lives in the fragment's view, which exists once the activity has started.
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // If the string is missing or does not parse to a drama, drama is null and the next lines
        // throw.
        DramaBean drama = JsonUtil.getInstance().fromJson(getIntent().getStringExtra(EXTRA_DRAMA), DramaBean.class);
        // The drama goes into DramaStore before loadVideo runs.
        DramaStore.getInstance().put(drama);
        // Passes a null cover and the downloaded file's path.
        fragment.loadVideo(drama.getId(), null, getIntent().getStringExtra(EXTRA_PATH));
    }

    @Override
    public void onBackPressed() {
        // The fragment's own back handling takes priority; only an unhandled back closes the
        // activity.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
