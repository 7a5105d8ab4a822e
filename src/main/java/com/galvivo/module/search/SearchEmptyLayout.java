/*
 * Shows the "nothing found" message, with the keyword formatted into the browse_search_empty
 * string.
 */
package com.galvivo.module.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tells that a keyword found nothing.
 */
public class SearchEmptyLayout extends TextView {

    public SearchEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyword(String keyword) {
        // A null keyword is passed as "", so the text never shows "null".
        setText(getResources().getString(com.aucuvo.wpw.R.string.browse_search_empty, keyword == null ? "" : keyword));
    }
}
