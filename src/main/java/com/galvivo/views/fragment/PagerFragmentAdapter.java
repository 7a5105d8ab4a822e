/*
 * Treats each holder as the page fragment itself, and ties each page's id to that holder object,
 * so a page keeps its fragment when the list is reordered. Pages no longer in the list report
 * POSITION_NONE so the pager can drop them.
 */
package com.galvivo.views.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of PagerHostFragment: each item is the page fragment itself.
 */
public class PagerFragmentAdapter extends FragmentPagerAdapter {
    /**
     * setItems keeps the list it is given, so later changes by the caller show through; the pager
     * only notices them after notifyDataSetChanged.
     */
    private List<PagerTagHolder> items = new ArrayList<>();

    public PagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setItems(List<PagerTagHolder> items) {
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        // Every holder must also be a Fragment, or this cast fails.
        return (Fragment) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter builds its fragment tag from this id, so the same holder object
        // finds its existing fragment at any position.
        return System.identityHashCode(items.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment still in the list moves to its new index, and one that is gone is removed.
        int index = items.indexOf(object);
        return index < 0 ? PagerAdapter.POSITION_NONE : index;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
