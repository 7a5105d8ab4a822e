/*
 * A list-based pager page whose PagerTag lives in the fragment arguments under "pageTag", so it is
 * restored with the fragment. getPagerTag reads the arguments lazily and caches the result, and
 * list initialisation is handed to initPages.
 */
package com.galvivo.views.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvivo.base.BaseListFragment;

public abstract class PagerListFragment extends BaseListFragment implements PagerTagHolder {
  protected PagerTag pagerTag;

  @Override public PagerTag getPagerTag() {
    // The cached field wins. Otherwise the tag is read from the arguments and may still be null.
    if (pagerTag != null) return pagerTag;
    if (getArguments() != null) {
      this.pagerTag = (PagerTag) getArguments().getSerializable("pageTag");
    }
    return pagerTag;
  }

  @Override public void setPagerTag(PagerTag pagerTag) {
    this.pagerTag = pagerTag;
    // A fresh Bundle replaces any arguments set earlier, so other argument keys are lost.
    Bundle bundle = new Bundle();
    bundle.putSerializable("pageTag", pagerTag);
    setArguments(bundle);
  }

  public abstract void initPages();

  public void onPagesChanged() {
  }

  @Override public void onInitListView() {
    initPages();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
  }
}
