/*
 * A base page fragment for a pager that carries a PagerTag. The tag must be set through
 * setPagerTag before onInitView runs, or init fails. It is saved to the instance state under
 * "pageTag" and read back in onCreate.
 */
package com.galvivo.views.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvivo.base.BaseFragment;

public abstract class PagerFragment extends BaseFragment implements PagerTagHolder {
  protected PagerTag pagerTag;

  @Override public PagerTag getPagerTag() {
    return pagerTag;
  }

  @Override public void setPagerTag(PagerTag pagerTag) {
    this.pagerTag = pagerTag;
  }

  @Override public void onInitView() {
    // Fails fast when no tag was set, because host fragments match pages by the tag's name.
    if (pagerTag == null) {
      throw new RuntimeException("PagerFragment must call setPagerTag method first!");
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // After recreation the saved tag replaces any field value, including a saved null.
    if (savedInstanceState != null) {
      pagerTag = (PagerTag) savedInstanceState.getSerializable("pageTag");
    }
  }

  @Override public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("pageTag", pagerTag);
  }
}
