package com.galvivo.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.aucuvo.wpw.R;
import com.galvivo.module.search.ActivitySearch;

import skin.manager.SkinManager;
import utils.DensityUtil;

/**
 * The home header's search bar; a tap opens the search. Over a colourful header it turns
 * translucent with white text (filter: darkened, so the text reads on bright images).
 */
public class FeedSearchLayoutCardImpl extends TextView {
    private int typeId1;
    private boolean colorfulMode;
    private boolean filter;

    public FeedSearchLayoutCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.browse_search);
        setGravity(Gravity.CENTER_VERTICAL);
        setOnClickListener(v -> ActivitySearch.start(getContext(), null));
        updateSkin();
    }

    /** The category of the home page showing. */
    public void setTypeId1(int typeId1) {
        this.typeId1 = typeId1;
    }

    public void setColorfulMode(boolean colorfulMode, boolean filter) {
        this.colorfulMode = colorfulMode;
        this.filter = filter;
        updateSkin();
    }

    public void updateSkin() {
        setTextColor(colorfulMode ? Color.WHITE
                : SkinManager.getInstance().getColor(getContext(), R.color.skin_home_head_tab_normal_text_color));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DensityUtil.dp2px(getContext(), 16));
        background.setColor(!colorfulMode ? 0xFFF2F2F2 : filter ? 0x33000000 : 0x33FFFFFF);
        setBackground(background);
    }
}
