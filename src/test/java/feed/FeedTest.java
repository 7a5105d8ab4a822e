/*
 * Robolectric tests for the feed's list screens. Each screen is started through its own static
 * starter or through the tap that opens it. The captured intent is then built into a real
 * activity, and its title, item counts, card names and detail-page navigation are checked. Before
 * each test, setUp starts SearchTestSupport's backend and makes a plain FragmentActivity to act as
 * the caller.
 */
package feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aucuvo.wpw.R;
import com.galvivo.MainTabActivity;
import com.galvivo.module.feed.ActivityMoreMovieList;
import com.galvivo.module.feed.ActivityTagsAndActors;
import com.galvivo.module.feed.ActivityTopicMovieList;
import com.galvivo.module.feed.FragmentTopics;
import com.galvivo.module.home.FragmentHomeHost;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.module.search.FragmentSearchPager;
import com.galvivo.request.net.data.SectionsCardInfo;
import com.galvivo.request.utils.CacheRefreshHelper;
import com.galvivo.views.widgets.AbsStatefulLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import global.config.GlobalConfigModel;
import search.SearchTestSupport;

/** The feed's list screens, each opened the way its card or link opens it, on the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Robolectric's application, whose shadow queues every activity start so each test can read
     * the starts back one by one in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The screen whose card or link is tapped. */
    private FragmentActivity caller;

    @Before
    public void setUp() throws InterruptedException {
        SearchTestSupport.backend();
        // The caller only starts activities, and its starts land in the application shadow's queue
        // that launched reads.
        caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Launches the activity the last tap started. */
    private <T extends Activity> T launched(Class<T> type) {
        // Returns null when nothing was started, so the next line then fails with a
        // NullPointerException rather than an assertion message.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the activity from the captured intent so its extras reach onCreate, then runs it
        // through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String title(Activity activity) {
        // Expects the activity's layout to have a TextView with id tv_title; without one this
        // throws on the null view.
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps the first card of the list and checks that the drama's detail page opens. */
    private void tapFirstOpensDetail(RecyclerView list) {
        // Clicks the first child currently laid out, so the list must already have bound at least
        // one card.
        list.getChildAt(0).performClick();
        assertEquals(PlayDetailActvity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreListShowsTheWholeSection() {
        // The section card's "more" hands its section over.
        SectionsCardInfo section = CacheRefreshHelper.instance.getCateList().get(0).getSections().get(0);
        // The section is the first section of the first category in CacheRefreshHelper's cached
        // list.
        ActivityMoreMovieList.start(caller, section);
        ActivityMoreMovieList activity = launched(ActivityMoreMovieList.class);
        assertEquals("热播推荐", title(activity));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Checking the section's own size first ties the adapter count to the data: 6 dramas in, 6
        // items out.
        assertEquals(6, section.getVodList().size());
        assertEquals(6, list.getAdapter().getItemCount());
        // Only a prefix of the names is checked, so the order of the first two cards matters and
        // the rest is not compared.
        assertTrue(SearchTestSupport.names(list).startsWith("总裁的替身新娘,雪线,"));
        tapFirstOpensDetail(list);
    }

    @Test
    public void aSectionWithoutDramasOrAMissingTopicClosesItsPage() {
        // Three cases must each finish the opened page: a section with no dramas, a config key
        // with no topics, and the topics key with a topic name not among them.
        ActivityMoreMovieList.start(caller, new SectionsCardInfo());
        assertTrue(launched(ActivityMoreMovieList.class).isFinishing());
        ActivityTopicMovieList.startByConfigKey(caller, "config.index.none", "雨夜悬疑");
        assertTrue(launched(ActivityTopicMovieList.class).isFinishing());
        ActivityTopicMovieList.startByConfigKey(caller, "config.index.topics", "无此专题");
        assertTrue(launched(ActivityTopicMovieList.class).isFinishing());
    }

    @Test
    public void hotActorsWithoutTheirConfigShowNoCards() {
        GlobalConfigModel config = GlobalConfigModel.getInstance();
        // Saving a fresh GlobalConfigModel replaces the stored config for this test. The instance
        // read above is saved back in finally, so later tests get the original config even if the
        // assertion fails.
        new GlobalConfigModel().save();
        try {
            ActivityTagsAndActors.start(caller, 0);
            RecyclerView list = launched(ActivityTagsAndActors.class).findViewById(R.id.recycler_view);
            // The list view is still created, but its adapter reports no items.
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            config.save();
        }
    }

    @Test
    public void searchScreenOpensHotActorsAndHotTagsAndATagSearchesItsDramas() throws InterruptedException {
        // Opens the search screen with no query. Its hot-actors and hot-tags links then open the
        // tags-and-actors list in each of its two modes.
        ActivitySearch searchScreen = SearchTestSupport.open(null);
        assertTrue(searchScreen.findViewById(R.id.tv_hot_actors).isShown());
        searchScreen.findViewById(R.id.tv_hot_actors).performClick();
        ActivityTagsAndActors actors = launched(ActivityTagsAndActors.class);
        assertEquals("热门演员列表", title(actors));
        // The expected strings name every card in the list, in order.
        assertEquals("林远,苏晴,韩东,佐藤光,", SearchTestSupport.names((RecyclerView) actors.findViewById(R.id.recycler_view)));

        searchScreen.findViewById(R.id.tv_hot_tags).performClick();
        ActivityTagsAndActors activity = launched(ActivityTagsAndActors.class);
        assertEquals("热门频道列表", title(activity));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals("悬疑,古装,科幻,短剧,", SearchTestSupport.names(list));

        // Tapping the first tag starts a new search screen. Its first pager page is polled until
        // its list holder exists and shows exactly the one matching drama.
        list.getChildAt(0).performClick();
        ActivitySearch search = launched(ActivitySearch.class);
        FragmentSearchPager all = (FragmentSearchPager) SearchTestSupport.host(search).getItems().get(0);
        assertTrue(SearchTestSupport.until(() -> all.listHolder != null && "长安夜雨,".equals(SearchTestSupport.names(all.listHolder.recyclerView))));
    }

    @Test
    public void topicsTabListsTheTopicsAndATapListsATopicsDramas() throws InterruptedException {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Forces a fresh category-list fetch; the home pager is then polled until its adapter
        // holds 7 pages.
        CacheRefreshHelper.instance.refresh(true);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertTrue(SearchTestSupport.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 7));
        // The tab views are the children of the scroll view's first child, and index 6 is the
        // seventh tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.scroll_view)).getChildAt(0);
        assertEquals("专题", ((TextView) tabs.getChildAt(6).findViewById(R.id.tv_title)).getText().toString());
        tabs.getChildAt(6).performClick();
        // The home host is found by its class-name tag. The topics fragment among its children is
        // polled for, because it must also have its view before the test can read its list.
        Fragment host = main.getSupportFragmentManager().findFragmentByTag(FragmentHomeHost.class.getName());
        // A one-element array lets the lambda hand the found fragment out; when several children
        // match, the loop keeps the last one.
        FragmentTopics[] found = new FragmentTopics[1];
        assertTrue(SearchTestSupport.until(() -> {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (f instanceof FragmentTopics && f.getView() != null) found[0] = (FragmentTopics) f;
            }
            return found[0] != null;
        }));
        FragmentTopics topics = found[0];
        // the cards show, not the loading spinner over them
        assertEquals(AbsStatefulLayout.State.CONTENT, topics.listHolder.stateLayout.getState());
        assertEquals("雨夜悬疑,热血动漫,高分电影,", SearchTestSupport.names(topics.listHolder.recyclerView));
        // Child 1, not child 0, opens the first named topic, so the recycler's first child is not
        // that topic's card.
        topics.listHolder.recyclerView.getChildAt(1).performClick();
        ActivityTopicMovieList activity = launched(ActivityTopicMovieList.class);
        assertEquals("雨夜悬疑", title(activity));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The topic's dramas arrive asynchronously, so the names are polled until all three match
        // in order.
        assertTrue(SearchTestSupport.until(() -> "长安夜雨,星河侦探社,午夜列车,".equals(SearchTestSupport.names(list))));
        tapFirstOpensDetail(list);
    }
}
