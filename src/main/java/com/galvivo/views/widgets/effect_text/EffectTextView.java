package com.galvivo.views.widgets.effect_text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app name text on the splash screen.
 */
public class EffectTextView extends TextView {
    public EffectTextView(Context context) {
        super(context);
    }

    public EffectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
