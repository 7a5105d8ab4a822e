/*
 * Puts the drama's tags in the text view, or an empty text when the drama has none, so the text
 * shown before is cleared.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaBean;

/**
 * The drama's tags.
 */
public class MovieTagsCardImpl extends TextView {
    public MovieTagsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(CardItem item) {
        DramaBean drama = (DramaBean) item.getData();
        setText(drama.getTags() != null ? drama.getTags() : "");
    }
}
