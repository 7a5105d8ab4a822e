package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaBean;

/**
 * The drama's full description in the detail drawer: name, then the synopsis.
 */
public class MovieDetailCardImpl extends TextView {
    public MovieDetailCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(CardItem item) {
        DramaBean drama = (DramaBean) item.getData();
        setText(drama.getName() + "\n" + (drama.getContent() != null ? drama.getContent() : ""));
    }
}
