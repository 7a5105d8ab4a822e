/*
 * Robolectric tests of the find tab. Each of its four pager pages is selected and waited on until
 * it lists items. Its drama ids are then compared with the stub server's list for the matching
 * order. On the hot page, the four period tabs are clicked in turn, and each click must switch the
 * list to the ids served for its order.
 */
package find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aucuvo.wpw.R;
import com.galvivo.module.find.FragmentFindHotPagerList;
import com.galvivo.module.find.FragmentFindNewstPagerList;
import com.galvivo.module.find.FragmentFindRandomPagerList;
import com.galvivo.module.find.FragmentFindRecommendPagerList;
import com.galvivo.views.fragment.PagerListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The find tab of the main window, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {
    /**
     * The host fragment is looked up by this tag.
     */
    private static final String HOST = "com.galvivo.module.find.FragmentFindHost";

    /**
     * Matches the exact class, not subclasses, and returns null while no such page has been added.
     */
    private static PagerListFragment page(Fragment host, Class<?> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f.getClass() == type) return (PagerListFragment) f;
        }
        return null;
    }

    /** Shows page i of the find host and waits for its first list page. */
    private static PagerListFragment show(Fragment host, int i, Class<?> type) throws Exception {
        ((ViewPager) host.getView().findViewById(R.id.view_pager)).setCurrentItem(i, false);
        // The page is polled by type until it exists and lists items; the type's simple name
        // labels a timeout failure.
        assertTrue(type.getSimpleName(), FindTabSupport.until(() -> page(host, type) != null
                && !page(host, type).listHelper.getItems().isEmpty()));
        return page(host, type);
    }

    @Test
    public void fourPagesListTheirOrderFromTheBackend() throws Exception {
        Fragment host = FindTabSupport.openTab(1, HOST);
        // Queries and page types are paired by index with pager positions 0 to 3.
        String[] queries = {"orderBy=vod_time", "orderBy=vod_hits", "orderBy=vod_hits_day", "orderBy=vod_id"};
        Class<?>[] types = {FragmentFindNewstPagerList.class, FragmentFindRecommendPagerList.class,
                FragmentFindHotPagerList.class, FragmentFindRandomPagerList.class};
        for (int i = 0; i < 4; i++) {
            List<Integer> shown = FindTabSupport.shown(show(host, i, types[i]));
            List<Integer> served = FindTabSupport.served(queries[i], shown.size());
            // Sorting both lists keeps the check that the same ids are present while ignoring
            // their order.
            if (i == 3) { // the random page shuffles its page
                shown = new ArrayList<>(shown);
                Collections.sort(shown);
                Collections.sort(served);
            }
            assertEquals(types[i].getSimpleName(), served, shown);
            // After each switch, that page's title in the strip must be drawn in colorRed.
            ViewGroup titles = (ViewGroup) ((ViewGroup) host.getView().findViewById(R.id.scroll_view)).getChildAt(0);
            TextView title = titles.getChildAt(i).findViewById(R.id.tv_title);
            assertEquals(host.getResources().getColor(R.color.colorRed), title.getCurrentTextColor());
        }
    }

    @Test
    public void hotPageSwitchesPeriodAndOrder() throws Exception {
        Fragment host = FindTabSupport.openTab(1, HOST);
        PagerListFragment hot = show(host, 2, FragmentFindHotPagerList.class);
        // Tabs and orders are paired by index. The first test shows the hot page listing the
        // vod_hits_day order, so the loop starts at the second tab and ends back on the first.
        int[] tabs = {R.id.tv_title_2, R.id.tv_title_3, R.id.tv_title_4, R.id.tv_title_1};
        String[] orders = {"vod_hits_week", "vod_hits_month", "vod_hits", "vod_hits_day"};
        List<Integer> before = FindTabSupport.shown(hot);
        for (int i = 0; i < 4; i++) {
            List<Integer> served = FindTabSupport.served("orderBy=" + orders[i], before.size());
            // Each served list must differ from the one shown before the click, otherwise the wait
            // below could pass without the click having any effect.
            assertTrue(!served.equals(before));
            View tab = hot.getView().findViewById(tabs[i]);
            tab.performClick();
            assertTrue(orders[i], FindTabSupport.until(() -> FindTabSupport.shown(hot).equals(served)));
            // The newly served list becomes the baseline for the next tab.
            before = served;
        }
    }
}
