/*
 * Moves its child up as the nested list scrolls up and back down as it scrolls down, by
 * translating the child before the list scrolls. The translation stays between minus the child's
 * height and 0, and it consumes none of the scroll, so the list moves by the full distance too.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * A header (the search bar over a list) that slides up as the list scrolls up and comes back as it
 * scrolls down; resetPosition shows it fully again.
 */
public class SearchScrollingBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * Set during the first layout, so resetPosition does nothing before the header has been laid
     * out.
     */
    private View header;

    public SearchScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        header = child;
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes) {
        // Accepting only vertical scrolls means horizontal ones never reach onNestedPreScroll.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // With a height of 100, a translation of -30 and dy 50, the sum -80 is kept; dy 100 gives
        // -130, which is clamped to -100; and dy -50 from -80 returns to -30.
        float translation = Math.max(-child.getHeight(), Math.min(0, child.getTranslationY() - dy));
        child.setTranslationY(translation);
    }

    public void resetPosition() {
        if (header != null) {
            header.setTranslationY(0);
        }
    }
}
