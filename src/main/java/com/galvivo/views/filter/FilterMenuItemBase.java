package com.galvivo.views.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aucuvo.wpw.R;

/**
 * One option of a filter menu: key is the value it sends, parentKey the name of its menu's param.
 */
public abstract class FilterMenuItemBase {
    public View itemView;
    protected TextView titleView;
    public String key;
    public String title;
    public String parentKey;
    /** This option is the one in effect in its menu. */
    public boolean enabled;

    FilterMenuItemBase(Context context, String key, String title) {
        this.key = key;
        this.title = title;
        itemView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        titleView = itemView.findViewById(R.id.tv_name);
        titleView.setText(title);
    }

    public void updateSelected(boolean selected) {
        enabled = selected;
    }

    protected abstract int getLayoutId();
}
