/*
 * An abstract host fragment with a horizontally scrolling title strip above a ViewPager of child
 * fragments. Subclasses build their pages in initPages, normally by calling setItems, which
 * creates one title view of type T per PagerTagHolder and feeds the adapter. Pager callbacks drive
 * the titles: onPageScrolled passes a 0–1 progress to the two titles involved, and onPageSelected
 * moves the selection and scrolls the strip. Title clicks flow back into the pager. The
 * titleViews, items and adapter lists are kept index-aligned.
 */
package com.galvivo.views.fragment;

import android.graphics.Canvas;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import com.galvivo.base.BaseFragment;
import com.galvivo.base.R;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import utils.DensityUtil;
import utils.ViewFactory;
import eventbus.EventBus2;

public abstract class PagerHostFragment<T extends PagerTitleView> extends BaseFragment
    implements PagerTitleScroller.OnTitleClickListener<T>, ViewPager.OnPageChangeListener,
               PagerTitleScroller.OnIndexDrawListener {
  protected List<T>           titleViews = new ArrayList<>();
  protected List<PagerTagHolder> items = new ArrayList<>();
  protected PagerTitleScroller<T>         titleScroller;
  protected int currentIndex = 0;
  /**
   * Holds 1dp in pixels after onInitView. It scales the strip scroll offset.
   */
  public int         tabSpacing = 1;
  protected PagerHolder       holder;
  protected PagerFragmentAdapter pagerAdapter;
  private   int              scrollState;

  public class PagerHolder {
    public ViewPager           viewPager;
    public HorizontalScrollView scrollView;

    PagerHolder(View view) {
      scrollView = view.findViewById(R.id.scroll_view);
      viewPager = view.findViewById(R.id.view_pager);
    }
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_pager_host;
  }

  /**
   * The views, scroller and adapter must exist before initPages, since setItems uses titleScroller
   * and pagerAdapter.
   */
  @Override public void onInitView() {
    tabSpacing = DensityUtil.dp2px(1.0F);
    holder = new PagerHolder(getRootView());
    titleScroller = new PagerTitleScroller<>(getActivity());
    pagerAdapter = new PagerFragmentAdapter(getChildFragmentManager());
    holder.viewPager.setOnPageChangeListener(this);
    titleScroller.setOnTabClickListener(this);
    if (isIndicatorEnabled()) titleScroller.setOnIndexDrawListener(this);
    holder.viewPager.setAdapter(pagerAdapter);
    holder.scrollView.addView(titleScroller);
    holder.scrollView.setClipChildren(false);
    holder.scrollView.setClipToPadding(false);
    initPages();
    onPagesChanged();
  }

  /**
   * An out-of-range index is reset to 0. With no items, get(0) throws IndexOutOfBoundsException.
   */
  public PagerTagHolder getCurrentPagerTag() {
    if (currentIndex < items.size()) {
      return items.get(currentIndex);
    } else {
      currentIndex = 0;
      return items.get(0);
    }
  }

  protected boolean isIndicatorEnabled() {
    return true;
  }

  protected boolean isSmoothScroll() {
    return true;
  }

  public int getScrollOffset() {
    // Example: at density 3, tabSpacing is 3 and the offset is -150px, so the selected title sits
    // about 50dp from the strip's left edge.
    return -50 * tabSpacing;
  }

  public List<PagerTagHolder> getItems() {
    return items;
  }

  @Override public void onResume2() {
    super.onResume2();
    // Runs the onPagesChanged hook on every resume as well as at init.
    onPagesChanged();
  }

  protected abstract void initPages();

  protected T createTitleView(PagerTag tag, Object data) {
    // Reads T from the runtime class's direct generic superclass. The concrete subclass must
    // therefore extend this class with a concrete type argument, such as MyHost extends
    // PagerHostFragment<MyTitle>, or the casts throw ClassCastException.
    Class<? extends PagerTitleView> classType =
        (Class<? extends PagerTitleView>) ((ParameterizedType) getClass().getGenericSuperclass())
            .getActualTypeArguments()[0];
    T view = (T) ViewFactory.create(classType, getContext());
    view.setPagerTag(tag);
    view.setPager(data);
    return view;
  }

  @Override public void onIndexDraw(PagerTitleScroller pagerTitleScroller, Canvas canvas,
                                    int index, float offset, int offsetPixels) {

  }


  public void onPagesChanged() {
  }

  @Override public void onTitleClick(T titleView) {
    for (int i = 0; i < items.size(); i++) {
      if (titleView.getPagerTag().name.equals(items.get(i).getPagerTag().name)) {
        // Example: from page 0, tapping title 3 gives |3-0| = 3 > 1. Without smooth scroll that
        // jump is instant, while a jump to an adjacent page still animates.
        boolean isFar = Math.abs(i - holder.viewPager.getCurrentItem()) > 1;
        if (!isSmoothScroll()) {
          holder.viewPager.setCurrentItem(i, !isFar);
        } else {
          holder.viewPager.setCurrentItem(i, true);
        }
      }
    }
  }

  /**
   * The list is stored even when null or empty, but titles and adapter are rebuilt only for a
   * non-empty list. currentIndex must be below the new size, because onPageSelected is re-run to
   * refresh the highlight.
   */
  public void setItems(List<PagerTagHolder> items) {
    this.items = items;
    if (this.items != null && !this.items.isEmpty()) {
      titleViews.clear();
      for (PagerTagHolder item : this.items) {
        titleViews.add(createTitleView(item.getPagerTag(), item));
      }
      titleScroller.setTitleViews(titleViews);
      pagerAdapter.setItems(this.items);
      pagerAdapter.notifyDataSetChanged();
      onPageSelected(currentIndex);
    }
  }

  /**
   * Matches by tag name and jumps without animation. A null tag is ignored.
   */
  public void selectPagerTag(PagerTag pagerTag) {
    if (pagerTag == null) return;
    for (int i = 0; i < items.size(); i++) {
      if (pagerTag.name.equals(items.get(i).getPagerTag().name)) {
        holder.viewPager.setCurrentItem(i, false);
      }
    }
  }

  @Override public void onPageScrollStateChanged(int state) {
    EventBus2.log("onPageScrolled state=" + state);
    scrollState = state;
  }

  private void updateTitleScrolling(float positionOffset) {
    // Once the pager settles at offset 0, the current title is forced to full and all others to 0,
    // which clears partial values left by fast swipes.
    if (positionOffset == 0) {
      titleViews.get(currentIndex).onScrolling(1f);
      for (int i = 0; i < titleViews.size(); i++) {
        if (currentIndex != i) {
          titleViews.get(i).onScrolling(0f);
        }
      }
    }
  }

  @Override public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
    EventBus2.log(
        "onPageScrolled positionOffset = " + positionOffset + " positionOffsetPixels = " + positionOffsetPixels);
    titleScroller.onPageScrolled(position, positionOffset, positionOffsetPixels);
    // Example: position 2 at offset 0.3 gives title 2 a progress of 0.7 and title 3 a progress of
    // 0.3. On the last page there is no next title to update.
    int nextIndex = position + 1;
    titleViews.get(position).onScrolling(1 - positionOffset);
    if (nextIndex < titleViews.size()) {
      titleViews.get(nextIndex).onScrolling(positionOffset);
    }
    updateTitleScrolling(positionOffset);
  }

  @Override public void onPageSelected(int position) {
    currentIndex = position;
    T titleView = titleViews.get(position);
    // The loop runs over items but indexes titleViews, so both lists must have the same length.
    for (int i = 0; i < items.size(); i++) {
      titleViews.get(i).setSelected(false);
      titleViews.get(i).onPageSelected(false, items.get(position).getPagerTag());
    }
    titleView.setSelected(true);
    titleView.onPageSelected(true, items.get(position).getPagerTag());
    for (int i = 0; i < items.size(); i++) {
      if (titleView.getPagerTag().name.equals(items.get(i).getPagerTag().name)) {
        // Example: a title at x=600 with an offset of -150 smooth-scrolls the strip to 450.
        holder.scrollView.smoothScrollTo((int) titleView.getX() + getScrollOffset(), 0);
      }
    }
  }
}
