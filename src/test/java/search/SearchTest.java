/*
 * Covers the search screen opened with no preset on the stub backend. It checks results shared out
 * across category tabs and the empty-result notice. It checks that a blank keyword searches
 * nothing, that keywords are kept in the history and can be tapped to search again, and that
 * paging loads more on scroll. Tapping a result opens the detail page. Every test opens a new
 * activity after setting up the backend, and the first pager item is always the "全部" tab holding
 * every category's results.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.aucuvo.wpw.R;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.module.search.FragmentSearchPager;
import com.galvivo.views.fragment.PagerTagHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import event.SearchEvent;
import history.SearchHistoryStore;

/** The search screen as the app starts it (ActivitySearch.start), on the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Set anew before each test, so no test sees another's activity.
     */
    private ActivitySearch activity;

    @Before
    public void setUp() throws InterruptedException {
        SearchTestSupport.backend();
        activity = SearchTestSupport.open(null);
    }

    /**
     * The first pager item is the "全部" tab; the test casts it because every tab here is a
     * FragmentSearchPager.
     */
    private FragmentSearchPager all() {
        return (FragmentSearchPager) SearchTestSupport.host(activity).getItems().get(0);
    }

    private View history() {
        return activity.findViewById(R.id.layout_history);
    }

    @Test
    public void keywordInTwoCategoriesShowsUnderAllAndEachTab() throws InterruptedException {
        List<PagerTagHolder> tabs = SearchTestSupport.host(activity).getItems();
        SearchTestSupport.type(activity, "冒险");
        assertEquals("全部", all().getPagerTag().name);
        assertTrue(SearchTestSupport.until(() -> "雪线,山海灵兽,".equals(SearchTestSupport.names(all()))));
        // Six tabs: "全部" plus five categories.
        assertEquals(6, tabs.size());
        // the selected "全部" title in the focus colour, the others in the subtitle colour
        ViewGroup titles = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.scroll_view)).getChildAt(0);
        // Colours are full ARGB values: the focus colour for the selected tab, the subtitle colour
        // for the next one.
        assertEquals(0xFFFF4A4A, home.HomeTabTest.titleColor(titles, 0));
        assertEquals(0xFF666666, home.HomeTabTest.titleColor(titles, 1));
        // Each category tab is selected in turn and must hold only its own match; every other
        // category must be empty.
        for (PagerTagHolder tab : tabs.subList(1, tabs.size())) {
            FragmentSearchPager page = (FragmentSearchPager) tab;
            String name = page.getPagerTag().name;
            SearchTestSupport.host(activity).selectPagerTag(page.getPagerTag());
            String expected = name.equals("电影") ? "雪线," : name.equals("动漫") ? "山海灵兽," : "";
            // The tab's list helper may not exist yet right after selection, so the wait checks it
            // is present and no longer refreshing before reading names.
            assertTrue(name, SearchTestSupport.until(() -> page.listHelper != null && !page.listHelper.isRefreshing()
                    && SearchTestSupport.names(page).equals(expected)));
        }
    }

    @Test
    public void keywordWithNoResultShowsTheEmptyNoticeUntilResultsCome() throws InterruptedException {
        SearchTestSupport.type(activity, "无此剧");
        // Page 1 with no refresh running means the first search has fully come back empty.
        assertTrue(SearchTestSupport.until(() -> all().getView() != null && all().listHelper.getPage() == 1 && !all().listHelper.isRefreshing()));
        TextView empty = all().getView().findViewById(R.id.search_empty_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("没有找到“无此剧”的相关内容", empty.getText().toString());
        assertEquals(0, all().getItems().size());

        // A keyword with a result hides the notice again on the same page.
        SearchTestSupport.type(activity, "雪线");
        assertTrue(SearchTestSupport.until(() -> all().getItems().size() == 1));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void blankKeywordSearchesNothing() throws InterruptedException {
        EditText edit = activity.findViewById(R.id.edit_search);
        // Spaces only: the search button is disabled, and the keyboard's search action must also
        // do nothing.
        edit.setText("   ");
        assertFalse(activity.findViewById(R.id.tv_btn_search).isEnabled());
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchTestSupport.settle();
        assertEquals(View.VISIBLE, history().getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_result_layout).getVisibility());
        // Nothing was searched, so nothing was added to the history.
        assertTrue(SearchHistoryStore.getAll().isEmpty());
    }

    @Test
    public void keywordIsKeptAndATapOnItSearchesAgain() throws InterruptedException {
        SearchTestSupport.type(activity, "雪线");
        assertTrue(SearchTestSupport.until(() -> all().getItems().size() == 1));
        // Back from the results returns to the history view, which now lists the one keyword
        // searched.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, history().getVisibility());
        ViewGroup rows = activity.findViewById(R.id.layout_history_list);
        assertEquals(1, rows.getChildCount());
        assertEquals("雪线", ((TextView) rows.getChildAt(0)).getText().toString());

        ((EditText) activity.findViewById(R.id.edit_search)).setText("");
        // The field was cleared first, so the tap is what fills it with the kept keyword and runs
        // the search.
        rows.getChildAt(0).performClick();
        SearchTestSupport.settle();
        assertEquals(View.GONE, history().getVisibility());
        assertEquals("雪线", ((EditText) activity.findViewById(R.id.edit_search)).getText().toString());
        assertTrue(SearchTestSupport.until(() -> "雪线,".equals(SearchTestSupport.names(all()))));
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPage() throws InterruptedException {
        // The pick mode searches with no keyword: all 21 dramas, 20 a page.
        EventBus.getDefault().post(new SearchEvent(2, null, null));
        // 21 dramas at 20 a page: the first page holds 20.
        assertTrue(SearchTestSupport.until(() -> all().getItems().size() == 20));
        NestedScrollView scroll = all().getView().findViewById(R.id.nestedScrollView);
        SearchTestSupport.names(all());
        // A 300 px viewport is far shorter than twenty rows, so there is room to scroll.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 1080, 300);
        // Scrolling to content height minus viewport height reaches the very bottom, which must
        // fetch page 2 with the last item.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        assertTrue(SearchTestSupport.until(() -> all().getItems().size() == 21));
        assertEquals(2, all().listHelper.getPage());
    }

    @Test
    public void resultTapOpensTheDetailPage() throws InterruptedException {
        SearchTestSupport.type(activity, "雪线");
        assertTrue(SearchTestSupport.until(() -> "雪线,".equals(SearchTestSupport.names(all()))));
        // Tapping the first result starts the detail page while the search screen stays open
        // beneath it.
        all().listHolder.recyclerView.getChildAt(0).performClick();
        SearchTestSupport.settle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayDetailActvity.class.getName(), started.getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }
}
