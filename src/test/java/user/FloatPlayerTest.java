/*
 * Checks the floating player on the play history page against StubServer, with ShadowMediaPlayer
 * told the length of each saved episode. History records are saved first; the main tab's history
 * button then opens the history activity, and a tap on a row's cover makes the
 * ListFloatVideoFragment inside FragmentRecord play that record. The player sits over its row and
 * follows it on scroll. It moves to the page root in landscape and returns to the row in portrait,
 * and it hides once the row is scrolled away. openHistory and floating repeat the setup for a
 * single-row case.
 */
package user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static user.UserInfoTest.waitFor;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aucuvo.wpw.R;
import com.galvivo.MainTabActivity;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.module.personal.RecordCardImpl;
import com.galvivo.player.list_video.BaseSampleVideoPlayer;
import com.galvivo.player.list_video.ListFloatVideoFragment;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.views.BirdCommentActivitySingleTop;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;

import app.ad.ApiUrls;
import core.TestSupport;
import helper.DramaHelper;
import history.PlayHistoryHelper;
import server.StubServer;

/** The history page's floating player: a tap on a row's cover plays its saved episode over the cover. */
@RunWith(RobolectricTestRunner.class)
public class FloatPlayerTest {

    /**
     * No port property is set here, and the server is not stopped after the class.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Returns x and y in the window plus width and height, so two equal arrays mean two views
     * cover the same rectangle.
     */
    private static int[] where(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new int[]{location[0], location[1], view.getWidth(), view.getHeight()};
    }

    private static void rotate(ActivityController<?> controller, int orientation) throws InterruptedException {
        // Copies the current configuration and changes only its orientation before passing it to
        // the controller.
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
        waitFor(() -> true);
    }

    @Test
    public void coverTapPlaysTheSavedEpisodeOverItsRowFullScreenOnRotation() throws Exception {
        ApiUrls.mainDomain = StubServer.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        // For each drama, the episode at index 1 is registered with ShadowMediaPlayer as 600 000
        // ms long with no preparation delay. It is then saved with 30 and 600; the playback check
        // below expects a position of at least 30.
        for (int id : new int[]{101, 102, 103, 107, 108, 109}) {
            DramaBean drama = TestSupport.drama(id);
            String path = drama.getVideos().get(1).getPath();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path), new HashMap<>()),
                    new ShadowMediaPlayer.MediaInfo(600_000, 0));
            // the top row (109, saved last) was watched on 云解析, whose yun:// path no player opens
            PlayHistoryHelper.saveRecord(drama, id == 109 ? DramaHelper.findVideo(drama, "yunparse", 2).getPath() : path, 30, 600);
        }
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The history button starts the history activity through an intent; the test takes that
        // intent and sets the activity up itself.
        main.findViewById(R.id.iv_history).performClick();
        ActivityController<BirdCommentActivitySingleTop> controller = Robolectric.buildActivity(
                BirdCommentActivitySingleTop.class, shadowOf(app).getNextStartedActivity()).setup();
        BirdCommentActivitySingleTop page = controller.get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // More than three rows must be laid out before row 0 is used.
        waitFor(() -> list.getChildCount() > 3);

        RecordCardImpl row = (RecordCardImpl) list.getChildAt(0);
        View cover = row.getFloatAnchorView();
        cover.performClick();
        FragmentRecord record = (FragmentRecord) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The floating player is taken as the first child fragment of FragmentRecord; both the
        // index and the cast depend on that.
        ListFloatVideoFragment floating = (ListFloatVideoFragment) record.getChildFragmentManager().getFragments().get(0);
        BaseSampleVideoPlayer player = floating.getPlayer();
        waitFor(() -> player.getCorePlayer().getCurrentStatus() == 4);
        // The record for 109 holds the yunparse path for episode 2, yet playback goes to the
        // server's mp4 for drama 109 episode 2, and it resumes at or past 30 rather than from 0.
        assertEquals(StubServer.baseUrl() + "/media/video/109_2.mp4", player.getCurrentPlayUrl());
        assertTrue(player.getPlayer().getCurrentPosition() >= 30);
        View video = (View) player.getParent();
        View listHost = page.findViewById(R.id.layout_state);
        // In portrait the player's container is a child of layout_state and covers the cover
        // view's exact rectangle.
        assertSame(listHost, video.getParent());
        assertArrayEquals(where(cover), where(video));

        // it follows its row when the list scrolls
        list.scrollBy(0, 40);
        waitFor(() -> true);
        assertArrayEquals(where(cover), where(video));

        // landscape fills the page; back asks for portrait, which lands it on its row again
        rotate(controller, Configuration.ORIENTATION_LANDSCAPE);
        View root = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // In landscape the container moves to the content root and takes its full width and
        // height.
        assertSame(root, video.getParent());
        assertArrayEquals(new int[]{root.getWidth(), root.getHeight()}, new int[]{video.getWidth(), video.getHeight()});
        page.onBackPressed();
        // Back in landscape only asks for portrait; the test then performs the rotation itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        rotate(controller, Configuration.ORIENTATION_PORTRAIT);
        assertSame(listHost, video.getParent());
        assertArrayEquals(where(cover), where(video));
        // This is the same status the test waited for after the tap, so the round trip through
        // landscape keeps it.
        assertEquals(4, player.getCorePlayer().getCurrentStatus());

        // scrolled away, it stops
        list.scrollBy(0, 1000);
        // A 1000 px scroll takes the row away: the player view turns GONE and playback stops.
        waitFor(() -> player.getVisibility() == View.GONE);
        assertTrue(!player.getPlayer().isPlaying());
    }

    /** The history page with one row. */
    private static ActivityController<BirdCommentActivitySingleTop> openHistory() throws Exception {
        ApiUrls.mainDomain = StubServer.baseUrl();
        DramaBean drama = TestSupport.drama(101);
        String path = drama.getVideos().get(1).getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path), new HashMap<>()),
                new ShadowMediaPlayer.MediaInfo(600_000, 0));
        PlayHistoryHelper.saveRecord(drama, path, 30, 600);
        Robolectric.buildActivity(MainTabActivity.class).setup().get().findViewById(R.id.iv_history).performClick();
        ActivityController<BirdCommentActivitySingleTop> controller = Robolectric.buildActivity(
                BirdCommentActivitySingleTop.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        // Waits up to 45 000 ms for the single saved row to appear.
        assertTrue(TestSupport.until(45_000, 100, () -> list.getChildCount() > 0));
        return controller;
    }

    private static ListFloatVideoFragment floating(BirdCommentActivitySingleTop page) {
        FragmentRecord record = (FragmentRecord) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return (ListFloatVideoFragment) record.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void aRowOutsideAnyListSurvivesARotationAndBack() throws Exception {
        ActivityController<BirdCommentActivitySingleTop> controller = openHistory();
        ListFloatVideoFragment floating = floating(controller.get());
        // The player is attached to a new card that was never added to any list. The test passes
        // only if both rotations go through and the player ends up GONE.
        floating.attachToView(new RecordCardImpl(controller.get()));
        rotate(controller, Configuration.ORIENTATION_LANDSCAPE);
        rotate(controller, Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.GONE, floating.getPlayer().getVisibility());
    }
}
