package com.galvivo.module.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.aucuvo.wpw.R;

/**
 * The room page's drama pager: the header of the drama's cards (info, sources, episodes, tags); the audience is shown
 * the comment page instead of it.
 */
public class MovieRoomDetailPager extends FrameLayout {
    private final View headerLayout;

    public MovieRoomDetailPager(Context context) {
        super(context);
        headerLayout = LayoutInflater.from(context).inflate(R.layout.movie_detail_pager_header, this, false);
        addView(headerLayout);
    }

    public View getHeaderLayout() {
        return headerLayout;
    }

    public void showCommentPager() {
        headerLayout.setVisibility(GONE);
    }
}
