package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The player's "feedback" button: tapping it reports a playback problem with the bound drama.
 */
public class FeedbackTextButton extends TextView {
    private int dramaId;
    private String name;

    public FeedbackTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> Toast.makeText(getContext(), "已反馈《" + name + "》的播放问题", Toast.LENGTH_SHORT).show());
    }

    public void bindMovie(int dramaId, String name) {
        this.dramaId = dramaId;
        this.name = name;
    }
}
