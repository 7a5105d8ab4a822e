/*
 * Keeps one FilterMenuItem per menu, in order, each shown as an equal-width tab. A tap on a tab
 * comes back to notifyItemClick, which closes any other open menu and opens or closes this one in
 * expandRoot, just below the bar. A picked option comes back to notifyExpandItemSelected, which
 * marks it, shows it as the tab title and reports its menu key and value to the listener. setup
 * must run before any tab is tapped or option picked.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter bar: one tab per menu; a tab opens its options in the expand root below the bar, and
 * a picked option becomes the menu's title and goes to the listener.
 */
public class FilterMenuBarView extends LinearLayout {
    public interface OnFilterSelectListener {
        void onFilterSelected(String key, String value);
    }

    /**
     * Holds the tabs in the order they were added, which is also their order in the bar.
     */
    private final ArrayList<FilterMenuItem> menus = new ArrayList<>();
    private ViewGroup expandRoot;
    private OnFilterSelectListener listener;

    public FilterMenuBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setup(ViewGroup expandRoot, OnFilterSelectListener listener) {
        this.expandRoot = expandRoot;
        this.listener = listener;
    }

    /**
     * Closes any open option panel before the menus are dropped, so no panel stays in expandRoot.
     */
    public void clear() {
        for (FilterMenuItem menu : menus) menu.hideExpandView(expandRoot);
        menus.clear();
        removeAllViews();
    }

    /** Options are {value, title}; the first one is in effect at the start. */
    public void addMenu(String key, String title, List<String[]> options) {
        // Options must hold at least one entry, because the first one is marked as selected below.
        FilterMenuItem menu = new FilterMenuItem(this, key, title);
        ArrayList<FilterMenuItemBase> items = new ArrayList<>();
        for (String[] option : options) items.add(new FilterMenuExpandItem(getContext(), option[0], option[1]));
        menu.setItems(items);
        items.get(0).updateSelected(true);
        menus.add(menu);
        // Width 0 with weight 1 gives each tab an equal share of the bar.
        addView(menu.itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    void notifyItemClick(FilterMenuItem item) {
        for (FilterMenuItem menu : menus) {
            // At most one menu stays open: each other open menu is closed first.
            if (menu != item && menu.isExpanded()) menu.hideExpandView(expandRoot);
        }
        // A second tap on an open tab closes it.
        if (item.isExpanded()) {
            item.hideExpandView(expandRoot);
            return;
        }
        // The panel's offset is the bar's bottom edge measured in expandRoot: with the bar's top
        // at y 300, the root's top at y 100 and a height of 48, the panel goes 248 below the
        // root's top.
        int[] bar = new int[2], root = new int[2];
        getLocationInWindow(bar);
        expandRoot.getLocationInWindow(root);
        item.showExpandView(expandRoot, bar[1] - root[1] + getHeight());
    }

    void notifyExpandStateChanged(FilterMenuItem item, boolean expanded) {
        item.refreshColors(expanded);
    }

    /**
     * The option's parentKey selects its menu; only the picked option stays selected there.
     */
    void notifyExpandItemSelected(FilterMenuItemBase option) {
        for (FilterMenuItem menu : menus) {
            if (!menu.key.equals(option.parentKey)) continue;
            for (FilterMenuItemBase item : menu.items) item.updateSelected(item == option);
            // Picking the first option puts back the menu's own title, and any other option shows
            // its title on the tab.
            menu.setTitle(option == menu.items.get(0) ? menu.title : option.title);
            menu.hideExpandView(expandRoot);
        }
        // Reports the menu's key and the option's value, even when the option was already the one
        // selected.
        listener.onFilterSelected(option.parentKey, option.key);
    }
}
