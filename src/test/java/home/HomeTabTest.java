/*
 * Robolectric tests of the home tab on the StubServer catalogue, with a category refresh forced
 * after the window opens. They check one titled page per enabled category, a drawn indicator and
 * title colours after taps, and a regular page's banner, sections, pull-to-refresh and load-more
 * with a page size of 6. They also cover the retry path after a failed load and the clicks that
 * open the detail, history and download screens. Before each test the stub server is started and
 * ApiUrls.mainDomain points at it.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aucuvo.wpw.R;
import com.galvivo.MainTabActivity;
import com.galvivo.card.BannerPagerCard;
import com.galvivo.card.DramaCoverCardImpl;
import com.galvivo.card.MovieDynamicCardImpl;
import com.galvivo.module.download.aria.CacheVideoGroupListActivity;
import com.galvivo.module.feed.FragmentRegularTag;
import com.galvivo.module.home.FragmentHomeHost;
import com.galvivo.module.home.HomePageData;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.ConfigCateList;
import com.galvivo.request.utils.CacheRefreshHelper;
import com.galvivo.views.BirdCommentActivitySingleTop;
import com.galvivo.views.fragment.PagerTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ad.ApiUrls;
import server.StubServer;

/** The home tab in the main window, on the stand-in catalogue (7 categories; the first, "推荐", is a regular page). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Set by openHome or by the retry test; firstPage and the button test read it, so one of those
     * must run first.
     */
    private MainTabActivity activity;

    static boolean until(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 15,000 ms, passing 100 as the interval argument.
        return core.TestSupport.until(15000, 100, done);
    }

    @Before
    public void backend() {
        StubServer.start();
        ApiUrls.mainDomain = StubServer.baseUrl();
    }

    /** Opens the main window (home tab) while the category list is fetched, as the splash does. */
    private ViewPager openHome() throws InterruptedException {
        activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The fetch starts after the window is built, so the pager is polled until its adapter has
        // pages.
        CacheRefreshHelper.instance.refresh(true);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertTrue(until(() -> pager.getAdapter().getCount() > 0));
        return pager;
    }

    private FragmentRegularTag firstPage() throws InterruptedException {
        // The home host is found by its class-name tag and must exist, or the next line throws.
        FragmentHomeHost host = (FragmentHomeHost) activity.getSupportFragmentManager()
                .findFragmentByTag(FragmentHomeHost.class.getName());
        assertTrue(until(() -> !host.getChildFragmentManager().getFragments().isEmpty()));
        FragmentRegularTag page = null;
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            // Keeps the last FragmentRegularTag among the host's children; if there is none, the
            // wait below throws on the null.
            if (f instanceof FragmentRegularTag) page = (FragmentRegularTag) f;
        }
        // Copied into an effectively final variable so the lambda can read it.
        FragmentRegularTag found = page;
        assertTrue(until(() -> found.listHelper != null && !found.getItems().isEmpty()));
        return found;
    }

    @Test
    public void homeTabShowsOnePagePerEnabledCategory() throws Exception {
        ViewPager pager = openHome();
        List<String> names = new ArrayList<>();
        for (ConfigCateList.CateBean cate : CacheRefreshHelper.instance.getCateList()) {
            // Counts only enabled categories with a non-negative id. These must be exactly the 7
            // pages the pager holds, in tab order.
            if (cate.enable() && cate.getId() >= 0) names.add(cate.getName());
        }
        assertEquals(7, names.size());
        assertEquals(names.size(), pager.getAdapter().getCount());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.scroll_view)).getChildAt(0);
        for (int i = 0; i < names.size(); i++) {
            assertEquals(names.get(i), ((TextView) tabs.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        boolean[] indicator = {false}; // the strip draws the selected tab's indicator bitmap
        // Overriding drawBitmap only flags the call and paints nothing, so the 10x10 target size
        // does not matter.
        tabs.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                indicator[0] = true;
            }
        });
        assertTrue(indicator[0]);

        // a tap on "电视剧" (no colourful header): its title takes the selected colour, "推荐" the normal one
        tabs.getChildAt(1).performClick();
        // The pager is stepped by hand inside the poll until the tapped title turns 0xFF222222;
        // the title it left must then read 0xFF888888.
        assertTrue(until(() -> {
            pager.computeScroll(); // the pager's scroll step of each drawn frame
            return titleColor(tabs, 1) == 0xFF222222;
        }));
        assertEquals(0xFF888888, titleColor(tabs, 0));

        // to the far "专题" page and back: "推荐" makes its view again and lists its dramas
        tabs.getChildAt(names.size() - 1).performClick();
        // firstPage then waits for the regular page to list items again, and the wait below for
        // its recycler to be attached and to have children.
        tabs.getChildAt(0).performClick();
        FragmentRegularTag first = firstPage();
        assertTrue(until(() -> first.listHolder.recyclerView.isAttachedToWindow() && first.listHolder.recyclerView.getChildCount() > 0));
    }

    /**
     * Public and static so other tests can read a tab title's colour; index counts the strip's
     * children from 0.
     */
    public static int titleColor(ViewGroup tabs, int index) {
        return ((TextView) tabs.getChildAt(index).findViewById(R.id.tv_title)).getCurrentTextColor();
    }

    /** A regular page with a page of 6, so that the catalogue dramas take more than one page. */
    public static class SmallPageTag extends FragmentRegularTag {
        /**
         * Only the page size changes, so the first load gives 6 items and loading one more page
         * gives 12.
         */
        @Override
        public int getPageSize() {
            return 6;
        }
    }

    @Test
    public void regularPageShowsBannerSectionsGridRefreshesAndLoadsMore() throws Exception {
        // Makes sure the category list is cached, because the page is built directly from the
        // first category rather than by the main window.
        core.TestSupport.refreshCateList(15000);
        assertFalse(CacheRefreshHelper.instance.getCateList().isEmpty());
        ConfigCateList.CateBean cate = CacheRefreshHelper.instance.getCateList().get(0);
        // Wraps the first category's mode and type id into page data and attaches the category
        // itself.
        HomePageData data = new HomePageData(cate.getMode(), cate.getTypeId());
        data.data = cate;
        SmallPageTag page = new SmallPageTag();
        page.setPagerTag(new PagerTag(cate.getName(), 0, data));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the page synchronously, so its view exists before the polling starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue(until(() -> page.getItems().size() == 6));

        RecyclerView list = page.listHolder.recyclerView;
        // The header is the recycler's first child: the banner at index 0, then one card per
        // section.
        ViewGroup header = (ViewGroup) list.getChildAt(0);
        BannerPagerCard banner = (BannerPagerCard) header.getChildAt(0);
        // The first category must give 3 banner pages and 3 sections, each section card showing
        // its name and as many dramas as its list holds.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(3, cate.getSections().size());
        for (int i = 0; i < 3; i++) {
            MovieDynamicCardImpl section = (MovieDynamicCardImpl) header.getChildAt(i + 1);
            assertEquals(cate.getSections().get(i).getSectionName(),
                    ((TextView) section.findViewById(R.id.tv_section_name)).getText().toString());
            assertEquals(cate.getSections().get(i).getVodList().size(),
                    ((RecyclerView) section.findViewById(R.id.rv_section_dramas)).getAdapter().getItemCount());
        }

        // a pull: the category list is fetched again and the header is rebuilt from it
        page.listHelper.refreshLayout.setRefreshing(true);
        page.onRefresh(); // the pull's listener (Robolectric does not run the spinner's end animation)
        // Once the refresh ends, the header's first child must be a new banner instance, not the
        // one read before the pull.
        assertTrue(until(() -> !page.listHelper.refreshLayout.isRefreshing()));
        assertNotSame(banner, header.getChildAt(0));
        assertEquals(5, header.getChildCount()); // banner, 3 sections and the grid's title

        // the end of the grid loads the next page
        list.scrollBy(0, 100000);
        // Scrolling 100,000 px reaches the end of the grid, and one more page of 6 brings the
        // items to 12.
        assertTrue(until(() -> page.getItems().size() == 12));
    }

    @Test
    public void retryAfterFailedLoadFetchesAgain() throws Exception {
        // With the cache cleared and the domain pointing where no connection succeeds, the
        // category fetch fails and the retry button must show.
        CacheRefreshHelper.instance.clearCache();
        ApiUrls.mainDomain = "http://127.0.0.1:1";
        activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        CacheRefreshHelper.instance.refresh(true);
        assertTrue(until(() -> activity.findViewById(R.id.btn_retry) != null
                && activity.findViewById(R.id.btn_retry).isShown()));
        // The domain is restored before the retry, and the click goes to the button's parent view
        // rather than the button itself.
        ApiUrls.mainDomain = StubServer.baseUrl();
        ((View) activity.findViewById(R.id.btn_retry).getParent()).performClick();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertTrue(until(() -> pager.getAdapter().getCount() == 7 && pager.isShown()));
    }

    @Test
    public void tappingADramaOpensItsDetailPage() throws Exception {
        openHome();
        FragmentRegularTag page = firstPage();
        RecyclerView list = page.listHolder.recyclerView;
        // Scrolls so that a drama cover card is laid out; the wait keeps the last such card among
        // the current children.
        list.scrollToPosition(1);
        View[] card = new View[1];
        assertTrue(until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i) instanceof DramaCoverCardImpl) card[0] = list.getChildAt(i);
            }
            return card[0] != null;
        }));
        card[0].performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayDetailActvity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void historyAndDownloadButtonsOpenTheirScreens() throws Exception {
        openHome();
        Application app = RuntimeEnvironment.getApplication();
        activity.findViewById(R.id.iv_history).performClick();
        Intent history = shadowOf(app).getNextStartedActivity();
        assertEquals(BirdCommentActivitySingleTop.class.getName(), history.getComponent().getClassName());
        // History opens the single-top host activity, naming the record fragment in the fragment
        // extra.
        assertEquals("com.galvivo.module.personal.FragmentRecord", history.getStringExtra("fragment"));
        activity.findViewById(R.id.iv_download).performClick();
        assertEquals(CacheVideoGroupListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
