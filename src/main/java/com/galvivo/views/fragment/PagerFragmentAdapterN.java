/*
 * Supplies a ViewPager's pages from a list of PagerEntry. getItem builds each page by reflection
 * through its no-arg constructor and gives PagerTagHolder pages their tag. instantiateItem records
 * whichever fragment ends up at each position, so getFragment can return it. Item ids come from
 * the identity of the entry object, and the record is cleared whenever the list is replaced.
 */
package com.galvivo.views.fragment;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of PagerHostFragmentN: each entry's fragment class is created (no-arg) and given the
 * entry's tag. getFragment returns the live page.
 */
public class PagerFragmentAdapterN extends FragmentPagerAdapter {
    private List<PagerEntry> items = new ArrayList<>();
    /**
     * Maps a position to the fragment that instantiateItem last returned there; a position never
     * instantiated reads as null in getFragment.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public PagerFragmentAdapterN(FragmentManager fm) {
        super(fm);
    }

    public void setItems(List<PagerEntry> items) {
        this.items = items;
        // With the record empty, getItemPosition answers POSITION_NONE for every existing page, so
        // the pager rebuilds them against the new list.
        fragments.clear();
    }

    @Override
    public Fragment getItem(int position) {
        PagerEntry entry = items.get(position);
        try {
            // Needs a public no-arg constructor; any reflective failure becomes an
            // IllegalStateException that names the class.
            Fragment fragment = (Fragment) entry.fragmentClass.newInstance();
            if (fragment instanceof PagerTagHolder) {
                ((PagerTagHolder) fragment).setPagerTag(entry.pagerTag);
            }
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create page " + entry.fragmentClass, e);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back an already attached fragment instead of calling getItem, so
        // the record keeps the live one.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the identity of the entry object, so an equal but distinct entry gets a new id and
        // a fresh fragment.
        return System.identityHashCode(items.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        for (int i = 0; i < fragments.size(); i++) {
            // A key at or past the current count is stale, so its fragment falls through to
            // POSITION_NONE.
            if (fragments.valueAt(i) == object && fragments.keyAt(i) < items.size()) {
                return fragments.keyAt(i);
            }
        }
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
