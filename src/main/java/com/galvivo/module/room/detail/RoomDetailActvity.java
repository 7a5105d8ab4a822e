/*
 * start packs the video id, room id, creator flag and password into the intent. onCreate copies
 * the room fields into the RoomStateHolder singleton before inflating the layout and adding
 * RoomDetailFragment. It then hands the player views to the fragment and asks it to load the
 * video. Back presses go to the fragment first.
 */
package com.galvivo.module.room.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.aucuvo.wpw.R;
import com.galvivo.module.player.RoomDetailFragment;
import com.galvivo.module.player.player.MaxVideoPlayerView;

import roomstate.RoomStateHolder;

/**
 * A watch-together room: the player on top, RoomDetailFragment below. The room's id and password go to
 * RoomStateHolder; a member who did not create the room (isRoom false) watches as audience.
 */
public class RoomDetailActvity extends FragmentActivity {
    private RoomDetailFragment fragment;

    public static void start(Context context, String videoId, String roomId, boolean isRoom, String password) {
        Intent intent = new Intent(context, RoomDetailActvity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("roomId", roomId);
        intent.putExtra("isRoom", isRoom);
        intent.putExtra("pwd", password);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoomStateHolder state = RoomStateHolder.getInstance();
        state.roomId = getIntent().getStringExtra("roomId");
        state.password = getIntent().getStringExtra("pwd");
        // A missing isRoom extra reads as false, so the member is treated as audience.
        state.audience = !getIntent().getBooleanExtra("isRoom", false);
        setContentView(R.layout.activity_play_detail);
        MaxVideoPlayerView playerView = findViewById(R.id.player_view);
        fragment = new RoomDetailFragment();
        // commitNow attaches the fragment synchronously, so it is in place before the setter calls
        // below.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_detail_container, fragment).commitNow();
        fragment.setPlayerView(playerView);
        fragment.setPlayerExtraView(findViewById(R.id.player_extra_view));
        fragment.onPlayerCreated();
        // The id travels as a string and is parsed here; a missing or non-numeric videoId makes
        // Integer.parseInt throw NumberFormatException.
        fragment.onVideoSelected(Integer.parseInt(getIntent().getStringExtra("videoId")), null);
    }

    @Override
    public void onBackPressed() {
        // Only when the fragment returns false does the default back behaviour run.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
