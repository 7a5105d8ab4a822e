package com.galvivo.views.fragment;

/**
 * A page of PagerHostFragmentN: the fragment class to create (no-arg) and the tag it gets.
 */
public class PagerEntry {
    public Class fragmentClass;
    public PagerTag pagerTag;

    public PagerEntry(Class fragmentClass) {
        this.fragmentClass = fragmentClass;
    }
}
