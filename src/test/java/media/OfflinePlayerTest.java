/*
 * Tests the offline player reached from the cache screen: resuming from play history, skipping
 * head and tail, moving to the next downloaded episode, and the full-screen controller's menus.
 * openOfflinePlayer downloads two episodes of a drama through AriaDownloadHandler and gives each
 * saved file a 30 s duration in ShadowMediaPlayer. It then taps the drama's row on the cache
 * screen and builds CachePlayerActivity from the intent that the tap recorded.
 * playUntilNextEpisode advances the main looper's clock a second at a time until the play URL
 * changes. Settings and history are written before openOfflinePlayer, so the player has them when
 * it opens.
 */
package media;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.aucuvo.wpw.R;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.module.download.aria.CacheVideoGroupListActivity;
import com.galvivo.module.player.CachePlayerActivity;
import com.galvivo.module.player.CachePlayerFragment;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.request.net.data.DramaBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import history.PlayHistoryHelper;
import core.TestSupport;
import server.StubServer;
import settings.PlayerSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OfflinePlayerTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 150 rounds of 100 ms, idling the main looper each round; a timeout returns
        // quietly.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Downloads episodes 1 and 2 of the drama (30 s each) and opens the drama's row of the cache screen. */
    private static BaseVideoPlayerView openOfflinePlayer(DramaBean drama) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Free space must be reported before the downloads can start.
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
        AriaDownloadHandler.getInstance().startDownload(app, drama, drama.getVideos().get(0), drama.getVideos().get(0).getPath());
        AriaDownloadHandler.getInstance().startDownload(app, drama, drama.getVideos().get(1), drama.getVideos().get(1).getPath());
        // Aria keeps the earlier tests' finished downloads: the wait is for this drama's two.
        waitFor(() -> AriaDownloadHandler.getInstance().getDownloadEntities(1, 50, drama.getId()).stream()
                .filter(DownloadEntity::isComplete).count() == 2);
        List<DownloadEntity> entities = AriaDownloadHandler.getInstance().getDownloadEntities(1, 50, drama.getId());
        for (DownloadEntity entity : entities) {
            // Each saved file path gets a 30 000 ms duration, so the player can prepare the local
            // files.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(entity.getFilePath()), new HashMap<>()),
                    new ShadowMediaPlayer.MediaInfo(30_000, 0));
        }

        CacheVideoGroupListActivity.Launcher.start(app);
        FragmentActivity host = Robolectric.buildActivity(CacheVideoGroupListActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) host.getSupportFragmentManager().findFragmentById(R.id.cache_group_list).getView();
        // Waits for any rows rather than a fixed count, since other dramas' rows may be listed
        // too.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        // Aria keeps the earlier tests' downloads (other dramas): this drama's row is opened.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (drama.getName().equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                // The click records the CachePlayerActivity start that is read below.
                list.getChildAt(i).performClick();
            }
        }
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(CachePlayerActivity.class.getName(), intent.getComponent().getClassName());
        BaseVideoPlayerView view = Robolectric.buildActivity(CachePlayerActivity.class, intent).setup().get().findViewById(R.id.player_view);
        // Returns once the player reports status 4, or when the wait runs out.
        waitFor(() -> view.getCorePlayer().getCurrentStatus() == 4);
        return view;
    }

    /** Plays on in steps of a second until another episode plays; the seconds it took. */
    private static int playUntilNextEpisode(BaseVideoPlayerView view) throws InterruptedException {
        String first = view.getCurrentPlayUrl();
        int seconds = 0;
        // Advances the clock 1 s per step, up to 40 steps, stopping as soon as the URL changes;
        // with 30 s episodes, 40 steps leave room for a whole episode.
        for (; seconds < 40 && first.equals(view.getCurrentPlayUrl()); seconds++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // Waits for the new episode to reach status 4 before its position is read.
        waitFor(() -> view.getCorePlayer().getCurrentStatus() == 4);
        assertTrue(!first.equals(view.getCurrentPlayUrl()));
        // The step count is returned, so 29 or more means nearly the whole 30 s played.
        return seconds;
    }

    @Test
    public void cacheScreenOpensTheOfflinePlayerWhichResumesSkipsAndMovesToTheNextEpisode() throws Exception {
        DramaBean drama = TestSupport.drama(101);
        // Skip 5 s of head and 10 s of tail; episode 1 was left at 8 s.
        PlayerSettings.getInstance().setSkipHeadTail(5, 10);
        // A record at 8 of 30 s for episode 1 makes the player resume at 8 s, which is past the 5
        // s head skip, so the resume wins.
        PlayHistoryHelper.saveRecord(drama, drama.getVideos().get(0).getPath(), 8, 30);
        BaseVideoPlayerView view = openOfflinePlayer(drama);
        assertEquals(8, view.getCurrentPlayPosition());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上次播放到"));

        // Playing on to 10 s before the end moves to the other downloaded episode, past its head.
        playUntilNextEpisode(view);
        // The next episode starts at 5 s, the head skip, rather than 0.
        assertEquals(5, view.getCurrentPlayPosition());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已为你跳过"));
    }

    @Test
    public void withoutSkipTailTheEndOfAnEpisodeMovesToTheNextDownloadedOne() throws Exception {
        BaseVideoPlayerView view = openOfflinePlayer(TestSupport.drama(102));
        // The switch comes only at the end of the 30 s episode, after at least 29 one-second
        // steps, and the next episode starts from 0.
        assertTrue(playUntilNextEpisode(view) >= 29);
        assertEquals(0, view.getCurrentPlayPosition());
    }

    @Test
    public void fullScreenControllerOpensTheOfflineMenus() throws Exception {
        BaseVideoPlayerView view = openOfflinePlayer(TestSupport.drama(103));
        String first = view.getCurrentPlayUrl();
        view.getController().findViewById(R.id.iv_player_full_screen).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, view.getController().findViewWithTag("1").getVisibility());
        // Menu 2, item 4 sets the speed that is then expected to be 1.5.
        pick(view, 2, 4);
        assertEquals(1.5f, PlayerSettings.getInstance().getSpeed(), 0f);
        // Tag 5 moves to another episode, seen as a new play URL.
        view.getController().findViewWithTag("5").performClick();
        waitFor(() -> !first.equals(view.getCurrentPlayUrl()));
        assertTrue(!first.equals(view.getCurrentPlayUrl()));
        // Menu 6, item 1 sets the 60 s head skip checked next.
        pick(view, 6, 1);
        assertEquals(60, PlayerSettings.getInstance().getSkipHead());
        // Tag 4 opens the dialog titled 定时关闭.
        view.getController().findViewWithTag("4").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("定时关闭", Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle());
    }

    /** Taps a menu of the full-screen controller and picks an item of its dialog. */
    private static void pick(BaseVideoPlayerView view, int menu, int item) {
        // Menus are found by their numeric tag as a string; the idle lets the dialog show before
        // an item of the latest alert dialog is clicked.
        view.getController().findViewWithTag(String.valueOf(menu)).performClick();
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
    }

    @Test
    public void aPlayerFragmentTakesANullPlayerView() {
        // The test passes if this call returns without throwing.
        new CachePlayerFragment().setPlayerView(null); // its documentation allows null
    }
}
