package com.galvivo.views.popmenu;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Shows a pop menu below its anchor.
 */
public class PopMenuManager {
    private static final PopMenuManager INSTANCE = new PopMenuManager();

    public static PopMenuManager getInstance() {
        return INSTANCE;
    }

    /** Fills item from adapter and shows it below anchor, moved by x and yOffset px. */
    public <T> PopMenuItem<T> show(View anchor, int x, int yOffset, int gravity, PopMenuItem<T> item, PopMenuAdapter<T> adapter) {
        LinearLayout.LayoutParams params = item.createLayoutParams();
        PopupWindow window = new PopupWindow(item, params.width, params.height, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        item.bind(adapter, window);
        window.showAsDropDown(anchor, x, yOffset, gravity);
        return item;
    }
}
