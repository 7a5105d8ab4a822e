/*
 * Checks the short-video tab of MainTabActivity against the stub server. The tab should open on
 * the first short drama, with one card filling the list, and a swipe should snap the next card
 * into place and move the player to it. shortDramas reads the same list from the server directly,
 * so the expected order and count come from that response. Each drama's first episode gets a 60 s
 * duration in ShadowMediaPlayer before the activity is built. playingCard finds the card whose
 * player container holds a view, and assertPlays checks that view's URL and status.
 */
package media;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.MainTabActivity;
import com.galvivo.card.SnapFullVideoCardImpl;
import com.galvivo.module.shortvideo.FragmentPagePlayer;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.request.net.data.DramaBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.ad.ApiUrls;
import server.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoFeedTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
        ApiUrls.mainDomain = StubServer.baseUrl();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 100 ms, about 10 s, idling the main looper each round.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    private static List<DramaBean> shortDramas() throws Exception {
        // Fetches typeId 40 ordered by vod_id, the list the feed should show, and parses data.list
        // into DramaBeans with Gson.
        try (InputStream in = new URL(StubServer.baseUrl() + "/api/v3/drama/getShortVideo?typeId=40&orderBy=vod_id").openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonArray list = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list");
            List<DramaBean> dramas = new ArrayList<>();
            for (JsonElement element : list) {
                dramas.add(new Gson().fromJson(element, DramaBean.class));
            }
            return dramas;
        }
    }

    private static SnapFullVideoCardImpl playingCard(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child is cast to SnapFullVideoCardImpl, so another view type in the list would
            // throw here.
            SnapFullVideoCardImpl card = (SnapFullVideoCardImpl) list.getChildAt(i);
            // A card counts as playing once its player container holds a child; the first such
            // card in child order is returned, or null if none is.
            if (card.findViewById(com.aucuvo.wpw.R.id.fl_player_container) != null
                    && ((FrameLayout) card.findViewById(com.aucuvo.wpw.R.id.fl_player_container)).getChildCount() > 0) {
                return card;
            }
        }
        return null;
    }

    @Test
    public void tabOpensOnTheFirstShortDramaPlayingItAndASwipePlaysTheNext() throws Exception {
        List<DramaBean> dramas = shortDramas();
        for (DramaBean drama : dramas) {
            // Registered before the activity is built, so each URL can be prepared as soon as a
            // card plays it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.parse(drama.getVideos().get(0).getPath()), new HashMap<>()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        host.findViewById(com.aucuvo.wpw.R.id.tab_video).performClick();
        View feed = host.getSupportFragmentManager().findFragmentByTag(FragmentPagePlayer.class.getName()).getView();
        RecyclerView list = feed.findViewById(com.aucuvo.wpw.R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == dramas.size());
        assertEquals(dramas.size(), list.getAdapter().getItemCount());

        // The tab opens on the first drama, one card filling the page, and plays it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        SnapFullVideoCardImpl first = playingCard(list);
        assertEquals(dramas.get(0).getId(), first.mDramaBean.getId());
        // A top of 0 and the list's full height show the card fills the page.
        assertEquals(0, first.getTop());
        assertEquals(list.getHeight(), first.getHeight());
        assertPlays(first);

        // After a swipe the card that snaps into view takes the player and plays.
        list.scrollBy(0, list.getHeight() / 3); // the drag, then the release
        // The fling after a drag of a third of a page lets the list settle with the next card at
        // top 0.
        list.fling(0, 8000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        SnapFullVideoCardImpl second = playingCard(list);
        assertEquals(dramas.get(1).getId(), second.mDramaBean.getId());
        assertEquals(0, second.getTop());
        assertPlays(second);
    }

    private static void assertPlays(SnapFullVideoCardImpl card) {
        // The container's first child is the player view.
        BaseVideoPlayerView player = (BaseVideoPlayerView) ((FrameLayout) card.findViewById(com.aucuvo.wpw.R.id.fl_player_container)).getChildAt(0);
        assertEquals(card.mDramaBean.getVideos().get(0).getPath(), player.getCurrentPlayUrl());
        // Status 4 is what this test counts as playing.
        assertEquals(4, player.getCorePlayer().getCurrentStatus());
    }
}
