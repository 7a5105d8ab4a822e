/*
 * Triggers a forced cache refresh against a local test server, waits for the HomeTagDataEvent,
 * then checks the stored category list. It also checks that the list from getCateConfig is a
 * separate copy. The test object subscribes to EventBus only for the wait.
 */
package browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvivo.request.net.data.ConfigCateList;
import com.galvivo.request.utils.CacheRefreshHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.ad.ApiUrls;
import event.HomeTagDataEvent;
import server.StubServer;

/** The home category list is fetched, announced and kept; the search's copy leaves it whole. */
@RunWith(RobolectricTestRunner.class)
public class BrowseHomeDataTest {
    /**
     * Set by the subscriber when the refresh announces its result.
     */
    private HomeTagDataEvent event;

    @Subscribe
    public void onEvent(HomeTagDataEvent e) {
        event = e;
    }

    @Test
    public void refreshFetchesAndKeepsTheCategoryList() {
        StubServer.start();
        ApiUrls.mainDomain = StubServer.baseUrl();
        EventBus.getDefault().register(this);
        CacheRefreshHelper.instance.refresh(true);
        // Polls for about 5 s, idling the main looper so a main-thread post can deliver the event.
        for (int i = 0; i < 100 && event == null; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
        // Unregisters before asserting, so a failing assertion does not leave this object
        // subscribed.
        EventBus.getDefault().unregister(this);
        // If the event never came, this line throws a NullPointerException rather than failing an
        // assertion.
        assertTrue(event.success);
        ConfigCateList list = CacheRefreshHelper.instance.getCateList();
        // Seven categories, the first with three sections and a non-empty video list.
        assertEquals(7, list.size());
        assertEquals(3, list.get(0).getSections().size());
        assertTrue(list.get(0).getSections().get(0).getVodList().size() > 0);

        ConfigCateList copy = CacheRefreshHelper.instance.getCateConfig();
        // Removing entries from the copy must not change the kept list, which the next line
        // checks.
        copy.removeIf(cate -> cate.getMode() == 0);
        assertEquals(7, CacheRefreshHelper.instance.getCateList().size());
    }
}
