/*
 * Builds a tab strip above a content frame. setPagers rebuilds both from a raw list of
 * PagerListLayout: one TextView tab per pager, with all pagers stacked hidden in the frame. select
 * hides the old pager and shows the new one, moving the tabs' selected state and the pagers'
 * user-visible hints with it. setCommentCount writes the count into the tab of each
 * MovieCommentPager.
 */
package com.galvivo.module.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.views.view_pager.PagerListLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page's tabs ("视频", "评论 N") over the pager pages; one page shows at a time and is
 * told when it becomes visible.
 */
public class MovieHostLayout extends LinearLayout {
    private final LinearLayout tabs;
    private final FrameLayout content;
    private final List<PagerListLayout> pagers = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    /**
     * -1 until the first select; afterwards it is an index into both lists.
     */
    private int current = -1;

    public MovieHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabs = new LinearLayout(context);
        content = new FrameLayout(context);
        addView(tabs);
        // Height 0 with weight 1 gives the frame all the height left below the tabs.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setPagers(List pagers) {
        this.pagers.clear();
        tabs.removeAllViews();
        tabViews.clear();
        content.removeAllViews();
        for (Object o : pagers) {
            PagerListLayout pager = (PagerListLayout) o;
            // Taken before add, so it is this pager's position; pagers and tabViews stay parallel
            // at the same index.
            int index = this.pagers.size();
            this.pagers.add(pager);
            TextView tab = new TextView(getContext());
            tab.setPadding(32, 16, 32, 16);
            tab.setText(pager.getLayoutTag().name);
            tab.setOnClickListener(v -> select(index));
            tabs.addView(tab);
            tabViews.add(tab);
            pager.setVisibility(View.GONE);
            content.addView(pager);
        }
        select(0);
    }

    public void select(int index) {
        // Reselecting the current tab or an index past the end does nothing.
        if (index == current || index >= pagers.size()) return;
        if (current >= 0) {
            pagers.get(current).setVisibility(View.GONE);
            // The old page is hidden and loses its hint before the new page is shown and gets
            // true.
            pagers.get(current).setUserVisibleHint(false);
            tabViews.get(current).setSelected(false);
        }
        current = index;
        pagers.get(index).setVisibility(View.VISIBLE);
        tabViews.get(index).setSelected(true);
        pagers.get(index).setUserVisibleHint(true);
    }

    /** A comment was posted: the comment count is fetched again. */
    public void setVideos() {
        // Every MovieCommentPager reloads its count.
        for (PagerListLayout pager : pagers) {
            if (pager instanceof MovieCommentPager) ((MovieCommentPager) pager).loadCommentCount();
        }
    }

    public void setCommentCount(int count) {
        for (int i = 0; i < pagers.size(); i++) {
            if (pagers.get(i) instanceof MovieCommentPager) {
                // Built from the tag name each time, so counts do not pile up; for example, name
                // "评论" with count 5 gives "评论 5".
                tabViews.get(i).setText(pagers.get(i).getLayoutTag().name + " " + count);
            }
        }
    }

    public void updateSkin() {
        // Only redraws the tabs; no text or state changes.
        for (TextView tab : tabViews) tab.invalidate();
    }
}
