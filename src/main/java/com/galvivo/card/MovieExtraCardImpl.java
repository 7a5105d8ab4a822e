package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The slot under the episode list on the detail header.
 */
public class MovieExtraCardImpl extends FrameLayout {
    public MovieExtraCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
