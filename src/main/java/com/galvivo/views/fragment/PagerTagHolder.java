package com.galvivo.views.fragment;

/**
 * A page that carries its PagerTag.
 */
public interface PagerTagHolder {
    PagerTag getPagerTag();

    void setPagerTag(PagerTag pagerTag);
}
