package com.galvivo.card;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.request.net.data.DramaBean;

import app.ad.ImageLoader;

/**
 * A short drama filling one page of the feed: its cover and name, and a place for the feed's
 * shared player, which plays the drama's first video once attached here.
 */
public class SnapFullVideoCardImpl extends AbsCardItemView {
    public DramaBean mDramaBean;
    private FrameLayout playerContainer;
    private ImageView coverImage;
    private TextView nameText;
    private BaseVideoPlayerView player;

    public SnapFullVideoCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_snap_full_video;
    }

    @Override
    protected void initView() {
        playerContainer = findViewById(R.id.fl_player_container);
        coverImage = findViewById(R.id.iv_cover);
        nameText = findViewById(R.id.tv_name);
        // One card fills the page.
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onBindData(CardItem item) {
        mDramaBean = (DramaBean) item.getData();
        nameText.setText(mDramaBean.getName());
    }

    /** Loads the cover shown until this card's video plays. */
    public void prepare() {
        ImageLoader.loadCover(coverImage, mDramaBean.getCoverImage() == null ? null : mDramaBean.getCoverImage().getThumbnailPath());
    }

    /** Gives the shared player back: the cover shows again. */
    public void release() {
        if (player != null && player.getParent() == playerContainer) {
            playerContainer.removeView(player);
        }
        player = null;
        coverImage.setVisibility(VISIBLE);
    }

    public void attachPlayer(BaseVideoPlayerView playerView) {
        if (playerView.getParent() != null) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        player = playerView;
        playerContainer.addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playerView.setPlayerListener(path -> {
            coverImage.setVisibility(GONE);
            playerView.startPlay();
        });
        playerView.playPath(mDramaBean.getVideos().get(0).getPath());
    }

    public void togglePlayback() {
        if (player == null) {
            return;
        }
        if (player.getPlayer().isPlaying()) {
            player.pause();
        } else {
            player.resume();
        }
    }
}
