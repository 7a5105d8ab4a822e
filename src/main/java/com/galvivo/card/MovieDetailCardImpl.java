package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaBean;

/**
 * The drama's full description in the detail drawer: name, score, year, area, director and
 * actors, then the synopsis.
 */
public class MovieDetailCardImpl extends TextView {
    public MovieDetailCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(CardItem item) {
        DramaBean drama = (DramaBean) item.getData();
        setText(getContext().getString(R.string.detail_movie_detail, drama.getName(), drama.getScore(), drama.getYear(),
                drama.getArea(), drama.getDirector(), drama.getActor(), drama.getContent() != null ? drama.getContent() : ""));
    }
}
