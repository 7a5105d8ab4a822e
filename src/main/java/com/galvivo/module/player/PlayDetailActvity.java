/*
 * onCreate inflates the page, adds PlayerDetailFragment synchronously and registers on the default
 * EventBus. onPostCreate gives the fragment the player views, calls onPlayerCreated and then
 * selects the drama from the intent with its thumbnail. A FullScreenEvent of type 4 switches to
 * landscape full screen, and any other type switches back to portrait. onDestroy unregisters from
 * the bus.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.aucuvo.wpw.R;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.player.ScreenType;
import com.galvivo.request.net.data.DramaBean;

import playback.FullScreenEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The drama's detail and player page: the player on top, PlayerDetailFragment below. Started
 * with {@link #start(Context, DramaBean)}; full screen follows FullScreenEvent.
 */
public class PlayDetailActvity extends FragmentActivity {
    /**
     * The same key is used to write in start and to read in onPostCreate.
     */
    private static final String EXTRA_DRAMA = "drama";
    private PlayerDetailFragment fragment;
    private MaxVideoPlayerView playerView;

    public static void start(Context context, DramaBean drama) {
        Intent intent = new Intent(context, PlayDetailActvity.class);
        // The drama is read back with getSerializableExtra, so it travels as a Serializable.
        intent.putExtra(EXTRA_DRAMA, drama);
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
        playerView = findViewById(R.id.player_view);
        fragment = new PlayerDetailFragment();
        // commitNow attaches the fragment before the bus registration and the onPostCreate calls.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_detail_container, fragment).commitNow();
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /** The fragment's views exist once the activity has started; the drama is loaded then. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        DramaBean drama = (DramaBean) getIntent().getSerializableExtra(EXTRA_DRAMA);
        fragment.setPlayerView(playerView);
        fragment.setPlayerExtraView(findViewById(R.id.player_extra_view));
        // Runs after both views are set and before a drama is selected.
        fragment.onPlayerCreated();
        // With no cover image, null goes on as the cover.
        String cover = drama.getCoverImage() != null ? drama.getCoverImage().getThumbnailPath() : null;
        fragment.onVideoSelected(drama.getId(), cover);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFullScreenEvent(FullScreenEvent event) {
        // For example, type 4 gives full = true; any other type gives false and restores portrait.
        setFullScreen(this, playerView, fragment, event.type == 4);
    }

    /** Full screen (also the offline player's): landscape, the player's frame fills the page. */
    static void setFullScreen(Activity activity, View playerView, BasePlayerFragment fragment, boolean full) {
        activity.setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Resizes the player's parent, not the player: MATCH_PARENT for full screen, otherwise the
        // detail_player_height dimension.
        ViewGroup.LayoutParams params = ((ViewGroup) playerView.getParent()).getLayoutParams();
        params.height = full ? ViewGroup.LayoutParams.MATCH_PARENT : activity.getResources().getDimensionPixelSize(R.dimen.detail_player_height);
        ((ViewGroup) playerView.getParent()).setLayoutParams(params);
        // The fragment hears of the new screen type only after the orientation and height have
        // been set.
        fragment.onScreenTypeChanged(full ? ScreenType.FULL_SCREEN_LANDSCAPE : ScreenType.MIN_SCREEN_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        // The fragment sees back first; only an unhandled back closes the activity.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the registration in onCreate, so the bus no longer delivers events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
