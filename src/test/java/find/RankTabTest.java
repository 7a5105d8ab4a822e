/*
 * Robolectric tests of the rank tab. The rankings config fetched from the stub server must produce
 * one tab per ranking, and each page must list the ids served for its query. The fetched config
 * must also be saved to PageCacheManager. A config saved beforehand is shown, and the fetched one
 * is still saved.
 */
package find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aucuvo.wpw.R;
import com.galvivo.module.rank.FragmentRankPagerHost;
import com.galvivo.module.rank.FragmentRankingPagerList;
import com.galvivo.request.utils.PageCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rank tab of the main window, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class RankTabTest {
    private static final String HOST = "com.galvivo.module.rank.FragmentRankPagerHost";

    private static List<String> tabTexts(FragmentRankPagerHost host) {
        List<String> texts = new ArrayList<>();
        // Tab views are the children of the scroll view's first child, and each has its title in
        // tv_title.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.getView().findViewById(R.id.scroll_view)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            texts.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return texts;
    }

    private static boolean configSaved() {
        String cache = PageCacheManager.INSTANCE.getRankConfigCache();
        // Recognises the saved config by a ranking name that the single-entry cache seeded in the
        // second test does not contain.
        return cache != null && cache.contains("新剧榜");
    }

    @Test
    public void fetchedConfigMakesOneTabPerRankingEachListingIt() throws Exception {
        FragmentRankPagerHost host = (FragmentRankPagerHost) FindTabSupport.openTab(2, HOST);
        List<String> names = Arrays.asList("热播榜", "飙升榜", "电视剧榜", "电影榜", "新剧榜");
        // Tabs are polled until 5 exist, since they are made only once the config is available.
        assertTrue(FindTabSupport.until(() -> tabTexts(host).size() == 5));
        assertEquals(names, tabTexts(host));
        assertTrue(configSaved());
        // One query per ranking, indexed like names; the last two also filter by typeId1.
        String[] queries = {"orderBy=vod_hits", "orderBy=vod_hits_day", "orderBy=vod_hits_week&typeId1=2",
                "orderBy=vod_hits_week&typeId1=1", "orderBy=vod_time"};
        ViewPager pager = host.getView().findViewById(R.id.view_pager);
        for (int i = 0; i < 5; i++) {
            pager.setCurrentItem(i, false);
            // The host's items are read at the same index as the pager position.
            FragmentRankingPagerList list = (FragmentRankingPagerList) host.getItems().get(i);
            assertTrue(names.get(i), FindTabSupport.until(() -> !list.listHelper.getItems().isEmpty()));
            List<Integer> shown = FindTabSupport.shown(list);
            assertEquals(names.get(i), FindTabSupport.served(queries[i], shown.size()), shown);
        }
    }

    @Test
    public void cachedConfigShowsFirstAndTheFetchIsSaved() throws Exception {
        // Seeds the cache with a single ranking before the window opens.
        PageCacheManager.INSTANCE.saveRankConfigCache("[{\"id\":4,\"name\":\"电影榜\",\"sortIndex\":4}]");
        FragmentRankPagerHost host = (FragmentRankPagerHost) FindTabSupport.openTab(2, HOST);
        assertTrue(FindTabSupport.until(() -> !tabTexts(host).isEmpty() && configSaved()));
        // Even once the fetched config is saved, the tabs still come from the cached one.
        assertEquals(Arrays.asList("电影榜"), tabTexts(host));
    }
}
