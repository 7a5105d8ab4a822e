/*
 * Tests three download flows under Robolectric against the local stub server. In the first, an
 * episode is saved from the play detail page and then shown on the cache screen. The second is a
 * race between the two tabs of the BT task screen, and the third adds, keeps and deletes a BT
 * task. startServer points ApiUrls.mainDomain at the server before any test, and app registers
 * free space for the files directory before a download starts. waitFor drives the main looper
 * while it polls, because downloads and list loads finish through work posted to that looper,
 * which would never run while the test thread only sleeps.
 */
package media;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.aucuvo.wpw.R;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.module.download.FragmentThunder;
import com.galvivo.module.download.aria.CacheVideoGroupListActivity;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.plugin.provider.ThunderProvider;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.views.BirdCommentActivitySingleTop;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.ad.ApiUrls;
import core.TestSupport;
import server.StubServer;
import thunder.ThunderTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaDownloadTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
        ApiUrls.mainDomain = StubServer.baseUrl();
    }

    private static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        // Aria refuses to download without free space; the host reports none unless told.
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
        return app;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 150 times with 100 ms sleeps, about 15 s in all, idling the main looper each
        // round; a timeout returns quietly, so callers that care assert the condition again.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // A last idle runs work posted after the final check.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void detailPageDownloadSavesTheEpisodeOnceAndTheCacheScreenCountsAndListsIt() throws Exception {
        Application app = app();
        DramaBean drama = TestSupport.drama(101);
        // ShadowMediaPlayer needs media info for a source before it can prepare it, so the first
        // episode's URL gets a 600 000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(drama.getVideos().get(0).getPath())),
                new ShadowMediaPlayer.MediaInfo(600_000, 0));
        PlayDetailActvity.start(app, drama);
        // The detail page is built from the intent that start recorded, so it receives the drama
        // as a real launch would.
        PlayDetailActvity page = Robolectric.buildActivity(PlayDetailActvity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        BaseVideoPlayerView player = page.findViewById(R.id.player_view);
        // The download tap waits until the player reports status 4.
        waitFor(() -> player.getCorePlayer().getCurrentStatus() == 4);

        page.findViewById(R.id.btn_drama_download).performClick();
        // The null check guards the completed list before isEmpty is called.
        waitFor(() -> AriaDownloadHandler.getInstance().getCompletedList() != null
                && !AriaDownloadHandler.getInstance().getCompletedList().isEmpty());
        // A second tap on the downloaded episode leaves its finished task as it is.
        page.findViewById(R.id.btn_drama_download).performClick();
        // Lets the work posted by the second tap run before the entities are read.
        ShadowLooper.idleMainLooper();
        List<DownloadEntity> entities = AriaDownloadHandler.getInstance().getDownloadEntities(1, 50, 101);
        // Exactly one entity for drama 101 shows that the second tap added no second task.
        assertEquals(1, entities.size());
        assertTrue(entities.get(0).isComplete());
        // The finished file must hold the whole 64 * 1024 = 65 536 bytes.
        assertEquals(64 * 1024, new File(entities.get(0).getFilePath()).length());
        // The stored drama keeps only the downloaded episode, the one playing.
        DramaBean stored = new Gson().fromJson(entities.get(0).getStr(), DramaBean.class);
        assertEquals(1, stored.getVideos().size());
        assertEquals(1, stored.getVideos().get(0).getEpisode());

        CacheVideoGroupListActivity.Launcher.start(page);
        // The cache screen is built from the intent that Launcher.start recorded on the detail
        // page.
        FragmentActivity cache = Robolectric.buildActivity(CacheVideoGroupListActivity.class,
                Shadows.shadowOf(page).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) cache.getSupportFragmentManager().findFragmentById(R.id.cache_group_list).getView();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Robolectric does not lay views out by itself; measuring and laying out the list creates
        // the row read by getChildAt.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals("长安夜雨", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1集", ((TextView) list.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());
        // Zero tasks in progress shows the finished download is no longer counted as running.
        assertEquals("0 个任务正在下载", ((TextView) cache.findViewById(R.id.tv_download_task_list)).getText().toString());
        cache.findViewById(R.id.image_back).performClick();
        assertTrue(cache.isFinishing());
    }

    /** Holds the first tab's query until the test lets it go (at most 2 s). */
    static class LateFirstTab extends ThunderProvider {
        /**
         * Counted down when the first tab's query starts, so the test knows that load is in flight
         * before it switches tabs.
         */
        final CountDownLatch entered = new CountDownLatch(1);
        /**
         * The query waits on this until the test counts it down, or for at most 2 s.
         */
        final CountDownLatch release = new CountDownLatch(1);
        /**
         * Volatile, so a write from whichever thread runs the query is seen by the test's polling.
         */
        volatile boolean firstDone;

        @Override
        public List<ThunderTask> queryTaskByExceptStatus(int status) {
            entered.countDown();
            try {
                release.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // Set whether the latch opened, timed out or was interrupted, so the test can wait for
            // the late result in every case.
            firstDone = true;
            return Collections.singletonList(new ThunderTask("1", "running.mp4", null, 1));
        }

        @Override
        public List<ThunderTask> queryTaskByStatus(int status) {
            // Answers the second tab at once with the single task done.mp4, which must stay shown.
            return Collections.singletonList(new ThunderTask("2", "done.mp4", null, 2));
        }
    }

    @Test
    public void aLateLoadOfTheFirstTabLeavesTheSecondTabsTasksShown() throws Exception {
        FragmentThunder.start(app());
        FragmentActivity host = Robolectric.buildActivity(BirdCommentActivitySingleTop.class,
                Shadows.shadowOf(app()).getNextStartedActivity()).setup().get();
        FragmentThunder screen = (FragmentThunder) host.getSupportFragmentManager().getFragments().get(0);
        Thread.sleep(300);
        LateFirstTab provider = new LateFirstTab();
        // The provider field is private, so reflection swaps LateFirstTab into this screen
        // instance.
        Field field = FragmentThunder.class.getDeclaredField("provider");
        field.setAccessible(true);
        field.set(screen, provider);
        // The screen is right when it shows exactly one item, done.mp4 from the second tab.
        BooleanSupplier done = () -> screen.getItems().size() == 1
                && "done.mp4".equals(((ThunderTask) screen.getItems().get(0).getData()).getName());
        // tab 1, then tab 2 while tab 1's tasks are still loading: that load comes back last
        screen.getView().findViewById(R.id.tv_sub_title_1).performClick();
        // Waits until the first tab's query has begun and is held on release.
        assertTrue(provider.entered.await(5, TimeUnit.SECONDS));
        screen.getView().findViewById(R.id.tv_sub_title_2).performClick();
        // The second tab's answer is shown while the first query is still held.
        waitFor(done);
        // Releasing the first query now makes its result arrive last.
        provider.release.countDown();
        waitFor(() -> provider.firstDone);
        // The sleep and idle let the late first-tab result reach the screen; done must still hold
        // afterwards, so that stale list did not replace the second tab's.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    private static void addTask(View screen, String url) {
        // The add dialog's view is taken to be the EditText itself; the URL is typed there and
        // confirmed, and the idle runs what the confirm posted.
        screen.findViewById(R.id.iv_add).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(dialog).getView()).setText(url);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void btTaskScreenDownloadsHttpLinksAndRefusesMagnetLinks() throws Exception {
        Application app = app();
        CacheVideoGroupListActivity.Launcher.start(app);
        FragmentActivity cache = Robolectric.buildActivity(CacheVideoGroupListActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        cache.findViewById(R.id.tv_bt_task_list).performClick();
        FragmentActivity host = Robolectric.buildActivity(BirdCommentActivitySingleTop.class,
                Shadows.shadowOf(cache).getNextStartedActivity()).setup().get();
        FragmentThunder screen = (FragmentThunder) host.getSupportFragmentManager().getFragments().get(0);

        addTask(screen.getView(), "magnet:?xt=urn:btih:0123456789abcdef");
        assertEquals("暂不支持该链接", ShadowToast.getTextOfLatestToast());
        // An http link to the stub server is accepted and downloaded, unlike the magnet link
        // above.
        addTask(screen.getView(), StubServer.baseUrl() + "/media/video/bt_1.mp4");
        // The finished tab lists the task once Aria has saved the file.
        screen.getView().findViewById(R.id.tv_sub_title_2).performClick();
        BooleanSupplier listed = () -> screen.getItems().stream()
                .anyMatch(item -> "bt_1.mp4".equals(((ThunderTask) item.getData()).getName()));
        waitFor(listed);
        assertTrue(listed.getAsBoolean());
        // The task's file lands under files/bt, named after the URL, and must hold 64 * 1024
        // bytes.
        assertEquals(64 * 1024, new File(app.getFilesDir(), "bt/bt_1.mp4").length());

        // A long press asks before deleting the task; 取消 closes the question and keeps the task.
        RecyclerView tasks = screen.listHolder.recyclerView;
        // Measuring and laying out the list creates the first row that is long-pressed.
        tasks.measure(1000, 1000);
        tasks.layout(0, 0, 1000, 1000);
        tasks.getChildAt(0).performLongClick();
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // The button row is child 2 of the content's first child, and its child 0 is 取消; the path
        // follows the question dialog's view order.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) question.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        buttons.getChildAt(0).performClick();
        assertFalse(question.isShowing());
        assertTrue(listed.getAsBoolean());

        // Edit mode, select all, delete: the task and its file go.
        screen.getView().findViewById(R.id.iv_edit).performClick();
        screen.getView().findViewById(R.id.tv_btn_all).performClick();
        screen.getView().findViewById(R.id.tv_btn_delete).performClick();
        // Deletion completes through posted work, so the test polls until bt_1.mp4 leaves the
        // list.
        waitFor(() -> !listed.getAsBoolean());
        assertFalse(listed.getAsBoolean());
        assertFalse(new File(app.getFilesDir(), "bt/bt_1.mp4").exists());
    }
}
