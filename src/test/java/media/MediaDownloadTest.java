package media;

import android.app.Application;

import com.arialyy.aria.core.download.DownloadEntity;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import event.TaskStatusEvent;
import events.DownloadEvent;
import provider.ProviderManager;
import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaDownloadTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        // Aria refuses to download without free space; the host reports none unless told.
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
        return app;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    private static DramaBean drama(int id) throws Exception {
        try (InputStream in = new URL(StubServer.baseUrl() + "/api/v3/drama/detail?id=" + id).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"), DramaBean.class);
        }
    }

    public static class Events {
        final List<Object> received = new ArrayList<>();

        @Subscribe
        public void on(TaskStatusEvent event) {
            received.add(event.getStatus());
        }

        @Subscribe
        public void on(DownloadEvent event) {
            received.add(event.downloadInfo);
        }
    }

    @Test
    public void episodeDownloadSavesTheFileAndListsItUnderItsDrama() throws Exception {
        Application app = app();
        DramaBean drama = drama(101);
        DramaVideosBean episode = drama.getVideos().get(1);
        Events events = new Events();
        EventBus.getDefault().register(events);

        AriaDownloadHandler.getInstance().startDownload(app, drama, episode, episode.getPath());
        waitFor(() -> AriaDownloadHandler.getInstance().getCompletedList() != null
                && !AriaDownloadHandler.getInstance().getCompletedList().isEmpty());
        EventBus.getDefault().unregister(events);

        List<DownloadEntity> entities = AriaDownloadHandler.getInstance().getDownloadEntities(1, 50, 101);
        assertEquals(1, entities.size());
        DownloadEntity entity = entities.get(0);
        assertEquals(64 * 1024, new File(entity.getFilePath()).length());
        // The stored drama keeps only the downloaded episode.
        DramaBean stored = new Gson().fromJson(entity.getStr(), DramaBean.class);
        assertEquals(1, stored.getVideos().size());
        assertEquals(episode.getEpisode(), stored.getVideos().get(0).getEpisode());
        assertTrue(AriaDownloadHandler.getInstance().getDownloadEntities(1, 50, 102).isEmpty());
        assertTrue(AriaDownloadHandler.getInstance().getDownloadEntities(2, 50, 101).isEmpty());
        assertTrue(events.received.contains(AriaDownloadHandler.AriaTaskStatus.onTaskComplete));
        assertTrue(events.received.stream().anyMatch(o -> o instanceof DownloadEntity));
    }

    @Test
    public void btTaskDownloadsHttpLinksAndRefusesMagnetLinks() throws Exception {
        Application app = app();
        IThunderProvider provider = (IThunderProvider) ProviderManager.getInstance().getProvider(IThunderProvider.class);

        assertFalse(provider.addTask(app, "magnet:?xt=urn:btih:0123456789abcdef"));
        assertTrue(provider.addTask(app, StubServer.baseUrl() + "/media/video/bt_1.mp4"));
        // Aria keeps its tasks across tests of this class, so the task is looked up by name.
        waitFor(() -> provider.queryTaskByStatus(2).stream().anyMatch(t -> "bt_1.mp4".equals(t.getName())));

        assertTrue(provider.queryTaskByStatus(2).stream().anyMatch(t -> "bt_1.mp4".equals(t.getName())));
        assertTrue(provider.queryTaskByExceptStatus(2).stream().noneMatch(t -> "bt_1.mp4".equals(t.getName())));
        assertEquals(64 * 1024, new File(app.getFilesDir(), "bt/bt_1.mp4").length());
    }
}
