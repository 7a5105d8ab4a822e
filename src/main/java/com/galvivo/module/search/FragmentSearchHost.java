/*
 * Runs the search screen: a text box and a history panel above tabbed result pages. buildFragments
 * makes one web page for each web item in the search config, then an "全部" page, then one page per
 * category. initPages wires the listeners, builds and shows those pages, selects "全部" and
 * registers with EventBus; onDestroy unregisters. A search from the button, the keyboard action or
 * a SearchEvent hides the history, shows the results and tabs, records the keyword and hands it to
 * each page. A type-2 event sets searchMode to 2: focus no longer brings back the history, and a
 * picked result is returned to the calling activity instead of opening a player page.
 */
package com.galvivo.module.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aucuvo.wpw.R;
import com.galvivo.module.home.HomePageData;
import com.galvivo.module.home.HomeTitleView;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.ConfigCateList;
import com.galvivo.request.net.data.SearchConfig;
import com.galvivo.request.utils.CacheRefreshHelper;
import com.galvivo.request.utils.PageStatsReporter;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.fragment.PagerTabCallbacks;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTagHolder;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;
import java.util.List;

import history.SearchHistoryStore;

import event.SearchEvent;
import event.SearchSwitchEvent;

import app.ad.DownloadNavigator;
import app.ad.GradientSkinHelper;

import skin.manager.SkinManager;

import util.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentSearchHost extends PagerHostFragment<HomeTitleView> implements PagerTabCallbacks.PagerTabListener, View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {
    /**
     * Pages in the order buildFragments adds them. performSearch walks this list to hand each page
     * the keyword.
     */
    private List<PagerTagHolder> fragments;
    private PagerTabCallbacks titleDecorator;
    private SearchHostViews views;
    /**
     * Starts at 0. Only a type-2 SearchEvent changes it, to 2, and nothing sets it back.
     */
    private int searchMode;
    /**
     * Tag of the "全部" page, selected once the pages are set.
     */
    private PagerTag allTag;
    /**
     * Tag of the last web page built, or null when the config has no web item. SearchSwitchEvent
     * jumps to this page.
     */
    private PagerTag webTag;
    private SearchConfig searchConfig;

    /**
     * Fills allTag and webTag as side effects, so it must run before anything selects those tags.
     */
    private List<PagerTagHolder> buildFragments() {
        List<PagerTagHolder> fragments = new ArrayList<>();
        searchConfig = SearchConfig.getInstance();
        if (searchConfig != null && searchConfig.getItems() != null) {
            for (int i = 0; i < searchConfig.getItems().size(); i++) {
                SearchConfig.Item item = searchConfig.getItems().get(i);
                if (item != null && item.isWeb()) {
                    FragmentSearchWeb fragmentSearchWeb = new FragmentSearchWeb();
                    fragmentSearchWeb.setPagerTag(new PagerTag(item.getName(), item));
                    fragments.add(fragmentSearchWeb);
                    // With several web items each one overwrites this, so only the last web page's
                    // tag is kept.
                    webTag = fragmentSearchWeb.getPagerTag();
                }
            }
        }
        PagerTagHolder allSearchFragment = new FragmentSearchPager();
        // The object -1 marks the page with no category; FragmentSearchPager then sends no
        // typeId1.
        allSearchFragment.setPagerTag(new PagerTag("全部", -1));
        allTag = allSearchFragment.getPagerTag();
        fragments.add(allSearchFragment);
        // Only categories whose mode is PAGE_TYPE_CATEGORY get tabs, so a null or fully filtered
        // config leaves only web tabs and "全部".
        ConfigCateList configCateList = loadCateConfig();
        if (configCateList != null) {
            configCateList.forEach(cateBean -> addCateFragment(fragments, cateBean));
        }
        return fragments;
    }

    /**
     * Returns the category list with every non-category entry removed, or null when no config is
     * cached.
     */
    private ConfigCateList loadCateConfig() {
        ConfigCateList cateConfig = CacheRefreshHelper.instance.getCateConfig();
        if (cateConfig != null) {
            // getCateConfig hands out a copy, so the home tab's list keeps all its categories.
            cateConfig.removeIf(FragmentSearchHost::isNotCategory);
        }
        return cateConfig;
    }

    private static void addCateFragment(List<PagerTagHolder> fragments, ConfigCateList.CateBean cateBean) {
        PagerListFragment searchPagerFragment = new FragmentSearchPager();
        searchPagerFragment.setPagerTag(new PagerTag(cateBean.getName(), cateBean.getTypeId()));
        fragments.add(searchPagerFragment);
    }

    private static boolean isNotCategory(ConfigCateList.CateBean cateBean) {
        return cateBean.getMode() != HomePageData.PAGE_TYPE_CATEGORY;
    }

    /**
     * Views found once from the root layout. The history page is a child fragment looked up by id,
     * so the layout has to declare it.
     */
    static class SearchHostViews {
        RelativeLayout searchLayout;
        ImageView iconImage;
        ImageView backImage;
        TextView searchButton;
        FrameLayout historyLayout;
        FragmentSearchHistory historyFragment;
        EditText searchEdit;
        HorizontalScrollView titleScroll;
        ViewPager viewPager;
        ImageView downloadButton;


        FrameLayout searchResultLayout;

        SearchHostViews(PagerHostFragment fragment, View rootView) {
            this.historyFragment = (FragmentSearchHistory) fragment.getChildFragmentManager().findFragmentById(R.id.fragment_history);
            this.iconImage = rootView.findViewById(R.id.tv_icon);
            this.backImage = rootView.findViewById(R.id.image_back);
            this.searchLayout = rootView.findViewById(R.id.layout_search);
            this.searchButton = rootView.findViewById(R.id.tv_btn_search);
            this.titleScroll = rootView.findViewById(R.id.scroll_view);
            this.viewPager = rootView.findViewById(R.id.view_pager);
            this.historyLayout = rootView.findViewById(R.id.layout_history);
            this.searchEdit = rootView.findViewById(R.id.edit_search);
            this.downloadButton = rootView.findViewById(R.id.iv_download);
            this.searchResultLayout = rootView.findViewById(R.id.search_result_layout);

            // The history starts hidden. The focus request in initPages comes after the focus
            // listener is set, so gaining focus shows it again.
            historyLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Tints the search bar, the icons and every tab title from the current skin. It does nothing
     * before initPages has created views. The first child of titleScroll must be a ViewGroup that
     * holds only HomeTitleView children.
     */
    private void applySkin() {
        if (this.views != null) {
            this.views.searchLayout.setBackground(GradientSkinHelper.getGradientDrawable());
            this.views.iconImage.getDrawable().setColorFilter(SkinManager.getInstance().getColor(this.getContext(), R.color.skin_default_sub_text_color), PorterDuff.Mode.SRC_IN);
            this.views.backImage.getDrawable().setColorFilter(SkinManager.getInstance().getColor(this.getContext(), R.color.skin_default_sub_text_color), PorterDuff.Mode.SRC_IN);
            ViewGroup viewGroup = (ViewGroup) this.views.titleScroll.getChildAt(0);
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                HomeTitleView titleView = (HomeTitleView) viewGroup.getChildAt(i);
                titleView.colorfulMode = false;
                titleView.setSelectColor(SkinManager.getInstance().getColor(this.getContext(), R.color.skin_default_focous_text_color), SkinManager.getInstance().getColor(this.getContext(), R.color.skin_default_subtitle_text_color));
            }
        }
    }


    /**
     * Skin colours are applied again on each resume, so a skin change made elsewhere shows up
     * here.
     */
    @Override
    public void onResume2() {
        super.onResume2();
        this.applySkin();
    }

    /**
     * Hands tab-indicator drawing to titleDecorator and sets this fragment as its listener on each
     * draw.
     */
    @Override
    public void onIndexDraw(PagerTitleScroller titleScroller, Canvas canvas, int index, float offset, int offsetPixels) {
        if (titleDecorator != null) {
            titleDecorator.draw(titleScroller, canvas, index, offset);
            titleDecorator.setListener(this);
        }
    }

    /**
     * Order matters: views must exist before listeners are attached, and buildFragments must run
     * before selectPagerTag because it is what sets allTag.
     */
    @Override
    protected void initPages() {
        this.views = new SearchHostViews(this, this.getRootView());
        this.titleDecorator = new PagerTabCallbacks();
        this.views.searchButton.setOnClickListener(this);
        this.views.searchEdit.setOnEditorActionListener(this);
        this.views.searchEdit.setOnFocusChangeListener(this);
        // The search button is enabled only while the trimmed text is non-blank. For example, "
        // " disables it and greys its text, and " a" enables it with the focus colour.
        this.views.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

                String keyword = views.searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    views.searchButton.setEnabled(false);
                    views.searchButton.setTextColor(SkinManager.getInstance().getColor(getActivity(), R.color.skin_default_sub_text_color));
                } else {
                    views.searchButton.setEnabled(true);
                    views.searchButton.setTextColor(SkinManager.getInstance().getColor(getActivity(), R.color.skin_default_focous_text_color));
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });



        // Results and tabs stay hidden until the first search.
        views.searchResultLayout.setVisibility(View.GONE);
        views.titleScroll.setVisibility(View.GONE);

        this.views.searchEdit.requestFocus();
        this.views.downloadButton.setOnClickListener(this);
        this.fragments = this.buildFragments();
        this.setItems(this.fragments);
        this.selectPagerTag(this.allTag);
        // Paired with the unregister in onDestroy. Until then, search events reach this fragment.
        EventBus.getDefault().register(this);
        applySkin();
    }

    /**
     * Returns true when the press is handled here. A current web page gets the first chance to go
     * back inside itself. Otherwise, while the history is hidden, the press is handled here:
     * outside mode 2 the history comes back in place of the results. It returns false only once
     * the history is already showing.
     */
    public boolean onBackPressed() {
        if (getCurrentPagerTag() instanceof FragmentSearchWeb) {
            FragmentSearchWeb fragmentSearchWeb = (FragmentSearchWeb) getCurrentPagerTag();
            boolean doBack = fragmentSearchWeb.onBackPressed();
            if (doBack) {
                return true;
            }
        }
        if (this.views.historyLayout.getVisibility() == View.GONE) {
            if (searchMode != 2) {
                this.views.historyLayout.setVisibility(View.VISIBLE);
                views.searchResultLayout.setVisibility(View.GONE);
                this.views.titleScroll.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_btn_search) {
            this.submitSearch();
        }
        if (view.getId() == R.id.iv_download) {
            DownloadNavigator.open(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any editor action, not only the search key, submits. Returning true consumes it.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        this.submitSearch();
        return true;
    }

    /**
     * Gaining focus swaps the results back for the history, except in mode 2.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (searchMode != 2) {
                this.views.historyLayout.setVisibility(View.VISIBLE);
                views.searchResultLayout.setVisibility(View.GONE);
                this.views.titleScroll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on the main thread because it changes views. Type 0 fills the box and searches. Type 1
     * fills the box and shows the history. Type 2 enters mode 2 and searches with no keyword. Type
     * 3 carries a picked item. In mode 2 it goes back as the "data" extra with RESULT_OK and the
     * activity finishes; otherwise it opens the player page, and any exception is only printed.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onSearchEvent(SearchEvent searchEvent) {
        if (searchEvent.type == 0) {
            this.views.historyLayout.setVisibility(View.VISIBLE);
            views.searchResultLayout.setVisibility(View.GONE);
            this.views.titleScroll.setVisibility(View.GONE);
            this.views.searchEdit.setText(searchEvent.keyword);
            // performSearch at once hides the history that was just shown and brings back the
            // results.
            this.performSearch(searchEvent.keyword);
        }

        if (searchEvent.type == 1) {
            this.views.historyLayout.setVisibility(View.VISIBLE);
            views.searchResultLayout.setVisibility(View.GONE);
            this.views.titleScroll.setVisibility(View.GONE);
            this.views.searchEdit.setText(searchEvent.keyword);
        }
        if (searchEvent.type == 2) {
            searchMode = 2;
            // A null keyword makes each pager search with no keyword filter. The null is also
            // passed to the history store, the web pages and the stats reporter.
            performSearch(null);
        }
        if (searchEvent.type == 3) {
            if (searchMode == 2) {
                Intent intent = new Intent();
                intent.putExtra("data", searchEvent.data);
                requireActivity().setResult(Activity.RESULT_OK, intent);
                requireActivity().finish();
            } else {
                try {
                    PlayDetailActvity.start(getContext(), searchEvent.data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With no threadMode this uses EventBus's default and runs on whatever thread posts the event.
     * FragmentSearchPager posts it from onLoadFinished.
     */
    @Subscribe
    public void onSearchSwitchEvent(SearchSwitchEvent searchSwitchEvent) {
        if (webTag != null) {
            selectPagerTag(webTag);
        }
    }

    @Override
    public void onBackgroundDraw(Canvas canvas, int left, int top, int right, int bottom) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_host;
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    /**
     * Clears focus before hiding the history. Otherwise onFocusChange could bring the history
     * back, because it reacts to focus.
     */
    private void performSearch(String keyword) {
        this.views.searchEdit.clearFocus();
        KeyboardUtils.hideKeyboard(getView());
        this.views.historyLayout.setVisibility(View.GONE);
        views.searchResultLayout.setVisibility(View.VISIBLE);
        this.views.titleScroll.setVisibility(View.VISIBLE);
        this.recordSearch(keyword);
        // Each result page reloads at once with the new keyword, not only the page on screen.
        for (int i = 0; i < this.fragments.size(); ++i) {
            if (fragments.get(i) instanceof FragmentSearchPager) {
                // a null keyword searches without any keyword filter
                if (keyword == null) {
                    ((FragmentSearchPager) this.fragments.get(i)).submitSearch();
                } else {
                    ((FragmentSearchPager) this.fragments.get(i)).searchKeyword(keyword);
                }
            }
            // Web pages get the keyword as is, including null in mode 2.
            if (fragments.get(i) instanceof FragmentSearchWeb) {
                ((FragmentSearchWeb) this.fragments.get(i)).search(keyword);
            }

        }
        PageStatsReporter.instance.recordKeyword(keyword);
    }


    /**
     * Blank input is ignored. Otherwise the trimmed text is searched, so "  drama " searches
     * "drama".
     */
    private void submitSearch() {
        if (TextUtils.isEmpty(this.views.searchEdit.getText().toString().trim())) {
            return;
        }
        performSearch(this.views.searchEdit.getText().toString().trim());

    }

    /**
     * Adds the keyword to the stored history, then runs the history page's initPages again so its
     * list shows the new entry.
     */
    private void recordSearch(String keyword) {
        SearchHistoryStore.add(keyword);
        this.views.historyFragment.initPages();
    }
}
