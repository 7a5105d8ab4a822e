package media;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.module.download.aria.CacheVideoGroupListActivity;
import com.galvivo.module.player.CachePlayerActivity;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.request.net.data.DramaBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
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
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cacheScreenOpensTheOfflinePlayerWhichResumesSkipsAndMovesToTheNextEpisode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
        DramaBean drama = TestSupport.drama(101);
        AriaDownloadHandler.getInstance().startDownload(app, drama, drama.getVideos().get(0), drama.getVideos().get(0).getPath());
        AriaDownloadHandler.getInstance().startDownload(app, drama, drama.getVideos().get(1), drama.getVideos().get(1).getPath());
        waitFor(() -> AriaDownloadHandler.getInstance().getCompletedList() != null
                && AriaDownloadHandler.getInstance().getCompletedList().size() == 2);
        List<DownloadEntity> entities = AriaDownloadHandler.getInstance().getDownloadEntities(1, 50, 101);
        for (DownloadEntity entity : entities) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(entity.getFilePath()), new HashMap<>()),
                    new ShadowMediaPlayer.MediaInfo(30_000, 0));
        }
        // Skip 5 s of head and 10 s of tail; episode 1 was left at 8 s.
        PlayerSettings.getInstance().setSkipHeadTail(5, 10);
        PlayHistoryHelper.saveRecord(drama, drama.getVideos().get(0).getPath(), 8, 30);

        CacheVideoGroupListActivity.Launcher.start(app);
        FragmentActivity host = Robolectric.buildActivity(CacheVideoGroupListActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) host.getSupportFragmentManager().findFragmentById(com.aucuvo.wpw.R.id.cache_group_list).getView();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(CachePlayerActivity.class.getName(), intent.getComponent().getClassName());

        CachePlayerActivity player = Robolectric.buildActivity(CachePlayerActivity.class, intent).setup().get();
        BaseVideoPlayerView view = player.findViewById(com.aucuvo.wpw.R.id.player_view);
        String first = view.getCurrentPlayUrl();
        waitFor(() -> view.getCorePlayer().getCurrentStatus() == 4);
        assertEquals(8, view.getCurrentPlayPosition());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上次播放到"));

        // Playing on to 10 s before the end moves to the other downloaded episode, past its head.
        for (int i = 0; i < 30 && first.equals(view.getCurrentPlayUrl()); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        waitFor(() -> view.getCorePlayer().getCurrentStatus() == 4);
        assertTrue(!first.equals(view.getCurrentPlayUrl()));
        assertEquals(5, view.getCurrentPlayPosition());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已为你跳过"));
    }
}
