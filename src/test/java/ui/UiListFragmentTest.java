/*
 * Drives BaseListFragment against StubServer. DramaPage turns each drama list reply into one text
 * card per drama, four dramas per page. show() hosts a fresh page in an activity. The first page
 * then loads with no further calls, a scroll to the end loads the next page, and a failed first
 * load shows an error state whose visible view retries. The request host comes from
 * ApiUrls.mainDomain and is read when the request is made, so each test sets it before the page is
 * shown.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.BaseCardFactory;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.ad.ApiUrls;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiListFragmentTest {

    /** A drama list page, four dramas a page, one text card per drama. */
    public static class DramaPage extends BaseListFragment {
        @Override
        protected int getLayoutId() {
            return R.layout.fragment_find_pager;
        }

        @Override
        public String getRequestUrl() {
            return "/api/v3/drama/list";
        }

        @Override
        public int getPageSize() {
            return 4;
        }

        @Override
        public boolean isLoadMoreEnabled() {
            return true;
        }

        @Override
        public CardFactory getCardFactory() {
            // Key 1 is the type buildItems gives every CardItem, so each drama is drawn as a
            // TextCard.
            return new BaseCardFactory().register(1, UiTestSupport.TextCard.class);
        }

        @Override
        public List<CardItem> buildItems(String data) {
            // Reads data.list from the reply and keeps only each drama's name as card data. A
            // reply without that shape throws rather than giving an empty list.
            List<CardItem> cards = new ArrayList<>();
            for (JsonElement drama : JsonParser.parseString(data).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonArray("list")) {
                cards.add(new CardItem(1, drama.getAsJsonObject().get("name").getAsString()));
            }
            return cards;
        }
    }

    @BeforeClass
    public static void startServer() {
        // This class sets its own port before start and stops the server after its tests.
        System.setProperty("stub.port", "18094");
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * AppContext is set from the test application first. commitNow attaches the page
     * synchronously, so it is in place when this returns.
     */
    private DramaPage show() {
        app.ad.AppContext.init(org.robolectric.RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DramaPage page = new DramaPage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void loadsPageOneThenTheNextPageAtTheEnd() throws InterruptedException {
        ApiUrls.mainDomain = StubServer.baseUrl();
        DramaPage page = show();
        // Page 1 holds exactly getPageSize() items, 4, and the helper records page 1; the stateful
        // layout shows content.
        assertTrue(UiTestSupport.until(() -> page.getItems().size() == 4));
        assertEquals(1, page.listHelper.getPage());
        assertEquals(AbsStatefulLayout.State.CONTENT, page.listHolder.stateLayout.getState());

        // Scrolling far past the end reaches the last card and starts load-more. Page 2 adds four
        // more, for 8 in all.
        page.listHolder.recyclerView.scrollBy(0, 100_000);
        assertTrue(UiTestSupport.until(() -> page.getItems().size() == 8));
        assertEquals(2, page.listHelper.getPage());
    }

    @Test
    public void failedFirstPageShowsRetryAndRetryLoads() throws InterruptedException {
        // Nothing listens on port 1 of the loopback, so the first load fails and the page settles
        // in ERROR.
        ApiUrls.mainDomain = "http://127.0.0.1:1";
        DramaPage page = show();
        assertTrue(UiTestSupport.until(() -> page.listHolder.stateLayout.getState() == AbsStatefulLayout.State.ERROR));

        // The host is switched back before the retry, so the retried request reaches the server.
        ApiUrls.mainDomain = StubServer.baseUrl();
        android.view.ViewGroup state = page.listHolder.stateLayout;
        // The retry view is not looked up by id: every visible child of the state layout is
        // clicked.
        for (int i = 0; i < state.getChildCount(); i++) {
            if (state.getChildAt(i).getVisibility() == android.view.View.VISIBLE) state.getChildAt(i).performClick();
        }
        assertTrue(UiTestSupport.until(() -> page.getItems().size() == 4));
        assertEquals(AbsStatefulLayout.State.CONTENT, page.listHolder.stateLayout.getState());
    }
}
