/*
 * Drives the home tab's category pages under Robolectric against the local stub server. It checks
 * a page's first page of dramas, its paging on scroll, its area filter, and how a tap on the tab
 * scrolls it back up. startServer must run before any test, because it points the static
 * ApiUrls.mainDomain at the server that page requests go to. The first test hosts a SmallPage by
 * itself through show. The second goes through MainTabActivity and finds the category page among
 * the home host's child fragments. Both poll the page's items with until, since results arrive
 * asynchronously.
 */
package homecat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.MainTabActivity;
import com.galvivo.module.FragmentMoviesCategory;
import com.galvivo.module.home.FragmentHomeHost;
import com.galvivo.module.home.HomePageData;
import com.galvivo.request.utils.CacheRefreshHelper;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.views.filter.FilterMenuExpandView;
import com.galvivo.views.fragment.PagerTag;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ad.ApiUrls;
import server.StubServer;

/** The category-mode pages of the home tab on the stand-in catalogue. */
@RunWith(RobolectricTestRunner.class)
public class CategoryPageTest {
    /** Four dramas a page, so that the catalogue's small categories have a second page. */
    public static class SmallPage extends FragmentMoviesCategory {
        @Override
        public int getPageSize() {
            // With 4 a page, the 8 dramas of typeId 3 come in two loads, as the first test
            // asserts: 107, 108, 113, 114, then 115 to 118.
            return 4;
        }
    }

    @BeforeClass
    public static void startServer() {
        // The server is started before baseUrl is read, and mainDomain is static, so every request
        // made in these tests goes to it.
        StubServer.start();
        ApiUrls.mainDomain = StubServer.baseUrl();
    }

    static boolean until(BooleanSupplier done) throws InterruptedException {
        // Waits up to 10_000 ms through the shared helper for done to hold and returns whether it
        // did; the tests wrap it in assertTrue, so a timeout fails them.
        return core.TestSupport.until(10_000, 0, done);
    }

    private SmallPage show(int typeId) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SmallPage page = new SmallPage();
        // The PagerTag carries the same HomePageData a home host gives a category page, so the
        // page lists category typeId with its own page size of 4.
        page.setPagerTag(new PagerTag("分类", 1, new HomePageData(HomePageData.PAGE_TYPE_CATEGORY, typeId)));
        // commitNow attaches the fragment synchronously, so its view exists when show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static List<Integer> ids(FragmentMoviesCategory page) {
        List<Integer> ids = new ArrayList<>();
        // Assumes every item's data is a DramaBean; any other card data would throw
        // ClassCastException here.
        for (CardItem item : page.getItems()) ids.add(((DramaBean) item.data).getId());
        return ids;
    }

    /** Hosted as the home host makes it (a PagerTag with HomePageData), "综艺" (typeId 3, 8 dramas). */
    @Test
    public void listsItsCategoryAndLoadsTheNextPageAtTheEnd() throws InterruptedException {
        SmallPage page = show(3);
        assertTrue(until(() -> page.getItems().size() == 4));
        assertEquals(List.of(107, 108, 113, 114), ids(page));

        // Scrolling far past the end of a four-item list reaches the bottom, which is what starts
        // the second page's load.
        page.listHolder.recyclerView.scrollBy(0, 100_000);
        assertTrue(until(() -> page.getItems().size() == 8));
        assertEquals(List.of(107, 108, 113, 114, 115, 116, 117, 118), ids(page));

        page.scrollToTop(); // the home host's tap on the selected tab; needs the header's SearchScrollingBehavior
        // A translation of 0 means the header is fully shown again.
        assertEquals(0f, page.listHolder.headerLayout.getTranslationY(), 0f);
    }

    /** Through the home tab: the "电视剧" category (typeId 2: 101, 102 大陆, 103 台湾, 111 韩国), filtered by area. */
    @Test
    public void pickingAFilterOptionReloadsWithIt() throws InterruptedException {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        CacheRefreshHelper.instance.refresh(true);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Seven pages are expected; index 1 is the category page chosen next, and tab 6 is the 专题
        // page used at the end.
        assertTrue(until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 7));
        pager.setCurrentItem(1);
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag(FragmentHomeHost.class.getName());
        // A one-element array lets the lambda below store what it finds, since a lambda may only
        // capture effectively final locals.
        FragmentMoviesCategory[] found = new FragmentMoviesCategory[1];
        assertTrue(until(() -> {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (f instanceof FragmentMoviesCategory && "电视剧".equals(((FragmentMoviesCategory) f).getPagerTag().name)) {
                    found[0] = (FragmentMoviesCategory) f;
                }
            }
            // The search repeats on every poll because the child fragment may not exist yet when
            // polling starts; it ends once the 电视剧 page holds its four dramas.
            return found[0] != null && found[0].getItems().size() == 4;
        }));
        FragmentMoviesCategory page = found[0];
        // The expected order, 103, 101, 102, 111, is the server's order for typeId 2, not sorted
        // by id.
        assertEquals(List.of(103, 101, 102, 111), ids(page));
        ViewGroup root = (ViewGroup) page.getView();
        ViewGroup bar = root.findViewById(R.id.filter_menu_bar);
        // Child 1 of the filter bar is the area menu, whose label is checked against 大陆 after the
        // pick and 地区 after the reset.
        ViewGroup areaTab = (ViewGroup) bar.getChildAt(1);
        areaTab.performClick();
        // The opened option list is the root view's last child, and its child 1 is the 大陆 option.
        FilterMenuExpandView options = (FilterMenuExpandView) root.getChildAt(root.getChildCount() - 1);
        assertEquals("大陆", ((TextView) options.getChildAt(1)).getText().toString());
        options.getChildAt(1).performClick();

        // Only 101 and 102 are 大陆 in this category, so the reload leaves two items.
        assertTrue(until(() -> page.getItems().size() == 2));
        assertEquals(List.of(101, 102), ids(page));
        assertEquals("大陆", ((TextView) areaTab.findViewById(R.id.tv_name)).getText().toString());
        // A null parent shows the option list was taken off the root once an option was picked.
        assertNull(options.getParent());

        page.listHolder.headerLayout.setTranslationY(-40); // the filter bar pushed up by a scroll
        // The first child of scroll_view holds one view per home tab, in pager order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.scroll_view)).getChildAt(0);
        tabs.getChildAt(1).performClick(); // a tap on the selected tab brings it back
        assertEquals(0f, page.listHolder.headerLayout.getTranslationY(), 0f);

        // to the far "专题" page and back: the menus are reset and the list is the unfiltered one again
        tabs.getChildAt(6).performClick();
        tabs.getChildAt(1).performClick();
        assertTrue(until(() -> page.getItems().size() == 4));
        assertEquals(List.of(103, 101, 102, 111), ids(page));
        assertEquals("地区", ((TextView) ((ViewGroup) bar.getChildAt(1)).findViewById(R.id.tv_name)).getText().toString());
    }
}
