/*
 * Tints the state view of a StatefulLayout with skin colours as it is added: the page background
 * for the view, and the sub-text colour for its text.
 */
package com.galvivo.feature.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.aucuvo.wpw.R;
import com.galvivo.views.StatefulLayout;

import skin.manager.SkinManager;

/**
 * A stateful layout whose state views take the skin's page background and text colours.
 */
public class SkinStatefulLayout extends StatefulLayout {
    public SkinStatefulLayout(Context context) {
        super(context);
    }

    public SkinStatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only the child with id layout_state_view is tinted. The colours are read from
        // SkinManager at the moment it is added, so this code does not recolour it later.
        if (child.getId() == R.id.layout_state_view) {
            child.setBackgroundColor(SkinManager.getInstance().getColor(getContext(), R.color.skin_default_page_bg_color));
            TextView text = child.findViewById(R.id.tv_state);
            // A state view without tv_state gets only the background.
            if (text != null) {
                text.setTextColor(SkinManager.getInstance().getColor(getContext(), R.color.skin_default_sub_text_color));
            }
        }
    }
}
