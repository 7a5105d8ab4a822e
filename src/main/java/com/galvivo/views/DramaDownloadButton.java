package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import events.DramaDownloadEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The detail page's "download" button: asks the page to download the episode it shows.
 */
public class DramaDownloadButton extends TextView {

    public DramaDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> EventBus.getDefault().post(new DramaDownloadEvent()));
    }
}
