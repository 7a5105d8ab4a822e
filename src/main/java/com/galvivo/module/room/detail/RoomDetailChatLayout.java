package com.galvivo.module.room.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aucuvo.wpw.R;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ad.AppContext;
import playerevent.ReloadEvent;
import playerevent.UserExitEvent;
import playerevent.UserInfoEvent;

/**
 * The room's members under the player: one avatar per member (its frame tagged with the user id), added as UserInfoEvents come,
 * removed when the member leaves; a reload of the room starts the row again.
 */
public class RoomDetailChatLayout extends LinearLayout {

    public RoomDetailChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void refreshSkin() {
        setBackgroundColor(AppContext.getDefaultColor(R.color.skin_default_page_bg_color));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReloadEvent(ReloadEvent event) {
        removeAllViews();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        if (findViewWithTag(event.user.getUserId()) != null) {
            return;
        }
        // Glide keeps its own tag on the image, so the member's id goes on a frame around it.
        FrameLayout member = new FrameLayout(getContext());
        member.setTag(event.user.getUserId());
        ImageView avatar = new ImageView(getContext());
        member.addView(avatar, new FrameLayout.LayoutParams(96, 96));
        addView(member);
        Glide.with(getContext()).load(event.user.getUserHeadImg()).into(avatar);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExitEvent(UserExitEvent event) {
        View avatar = findViewWithTag(event.uid);
        if (avatar != null) {
            removeView(avatar);
        }
    }
}
