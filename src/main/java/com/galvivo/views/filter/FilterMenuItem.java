/*
 * One tab of a filter menu bar. It inflates its own tab layout and owns an expand view that lists
 * the child options set through setItems. It does not act on its own events: clicks on the tab,
 * option selections and expand-state changes are all passed to the owning menu bar, which drives
 * the tab back through refreshColors, showExpandView and hideExpandView. The expanded flag is
 * written only by refreshColors, which also tints the title and status icon.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aucuvo.wpw.R;

import java.util.ArrayList;

import app.ad.AppContext;
import skin.manager.SkinManager;

public class FilterMenuItem implements View.OnClickListener, FilterMenuExpandView.OnExpandMenuListener {

    public ArrayList<FilterMenuItemBase> items;
    public ImageView statusIcon;
    public View itemView;
    public FilterMenuExpandView expandView;
    public String title;
    public String key;
    public boolean expanded = false;
    public boolean enabled = true;
    private FilterMenuBarView menuBar;
    private Context context;
    private TextView titleView;

    FilterMenuItem(FilterMenuBarView menuBar, String key, String title) {
        this.context = menuBar.getContext();
        this.title = title;
        this.key = key;
        this.menuBar = menuBar;
        // The layout is inflated with no parent, so its root layout params take effect only once
        // itemView is added to a container.
        itemView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        // The layout may lack either view, so every later use of titleView and statusIcon is
        // null-checked.
        titleView = itemView.findViewById(R.id.tv_name);
        statusIcon = itemView.findViewById(R.id.iv_status);
        if (titleView != null)
            titleView.setText(title);
        itemView.setOnClickListener(this);
        // Overrides of getLayoutId and createExpandView run inside this constructor, before any
        // subclass field is set.
        expandView = createExpandView((ViewGroup) itemView, context);
        expandView.setOnExpandMenuListener(this);
        // Starts the tab in its collapsed, grey state.
        refreshColors(false);
    }

    public void setTitle(String title) {
        if (titleView != null)
            titleView.setText(title);
    }

    @Override
    public void onExpandItemSelected(FilterMenuItemBase item) {
        menuBar.notifyExpandItemSelected(item);
    }

    @Override
    public void onExpandStateChanged(boolean isExpanded) {
        menuBar.notifyExpandStateChanged(this, isExpanded);
    }

    public void hideExpandView(ViewGroup root) {
        expandView.setExpandShown(root, false);
    }

    protected FilterMenuExpandView createExpandView(ViewGroup root, Context context) {
        return new FilterMenuExpandView(context);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Stamps every child with this tab's key as parentKey before the expand view gets the list.
     * The list is stored as given, and a null list throws at size().
     */
    public FilterMenuItem setItems(ArrayList<FilterMenuItemBase> items) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).parentKey = key;
        }
        this.items = items;
        expandView.setDataSet(items);
        return this;
    }

    public void refreshColors(boolean selected) {
        // A disabled tab keeps both its colors and its expanded flag, so the flag cannot change
        // while disabled.
        if (!enabled) return;
        this.expanded = selected;
        int color = SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_home_focous_text_color);
        // Example: refreshColors(true) sets expanded to true and tints the title and icon in the
        // focus color, with the icon selected. refreshColors(false) uses the fixed grey resource
        // instead.
        if (!isExpanded()) {
            color = menuBar.getResources().getColor(R.color.color_ff666666);
        }
        if (titleView != null) titleView.setTextColor(color);
        if (statusIcon != null) {
            statusIcon.setColorFilter(color);
            statusIcon.setSelected(this.expanded);
        }
    }

    public void showExpandView(ViewGroup root, float translationY) {
        expandView.setOffset(root, translationY);
    }

    @Override
    public void onClick(View view) {
        // A click only reports this tab; the menu bar decides whether to expand it or collapse it.
        menuBar.notifyItemClick(this);
    }

    protected int getLayoutId() {
        return R.layout.search_movie_filter_bar_tab_item;
    }

}
