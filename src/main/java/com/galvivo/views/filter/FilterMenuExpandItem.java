/*
 * A filter option that styles its own title: the focus skin color when enabled, otherwise the main
 * skin text color, and it inflates its own expand-item layout.
 */
package com.galvivo.views.filter;

import android.content.Context;

import com.aucuvo.wpw.R;

import app.ad.AppContext;
import app.ad.GradientSkinHelper;
import skin.manager.SkinManager;

/**
 * 普通点击展开项
 * */
public class FilterMenuExpandItem extends FilterMenuItemBase {

    FilterMenuExpandItem(Context context, String key, String title) {
        super(context, key, title);
        int color = SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_home_focous_text_color);
        // Color is picked by the inherited enabled flag, not by selection, so an enabled item is
        // drawn in the focus color from the start.
        titleView.setTextColor(enabled ? color : SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_home_main_text_color));
    }

    @Override
    public void updateSelected(boolean selected) {
        // The selected state goes to the title view, but the color and background still follow
        // enabled. The gradient skin background is shown only while enabled and is cleared to null
        // otherwise.
        super.updateSelected(selected);
        titleView.setSelected(selected);
        int color = SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_home_focous_text_color);
        titleView.setTextColor(enabled ? color : SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_home_main_text_color));
        titleView.setBackground(enabled ? GradientSkinHelper.getBackground() : null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.filter_menu_expand_view_item_n;
    }
}
