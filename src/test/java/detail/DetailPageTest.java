/*
 * Opens PlayDetailActvity through PlayDetailActvity.start, as a drama card does, and checks the
 * page against the StubServer. The tests cover the error state and retry, episodes and sources,
 * playback control and seeking, resume and head skipping, the comments tab and its drawer, danmu
 * sending and visibility, the full-screen menus, skins and downloading. setUp registers every
 * episode video with ShadowMediaPlayer, and open waits for the player to reach status 4. The
 * helpers reach the player, the fragment, the episode row and the comment list through view ids
 * and child indexes.
 */
package detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.aucuvo.wpw.R;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.module.player.MovieHostLayout;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.player.PlayerDetailFragment;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.request.net.data.CommentListResponse;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.ad.ApiUrls;
import core.TestSupport;
import danmaku.DanmuConfig;
import history.PlayHistoryHelper;
import provider.ProviderManager;
import server.StubServer;
import settings.PlayerSettings;
import skin.manager.SkinManager;

/**
 * The detail page as the app opens it (PlayDetailActvity.start with a catalogue drama), on the
 * stand-in backend. Drama 101 has 12 episodes in two sources (lzm3u8 direct, yunparse resolved);
 * every episode plays /media/video/101_<ep>.mp4, 600 s long.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {
    private static final int DRAMA = 101;
    private PlayDetailActvity activity;
    private ActivityController<PlayDetailActvity> page;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        ApiUrls.mainDomain = StubServer.baseUrl();
        // ShadowMediaPlayer needs media info for each URL it is given; each episode of dramas 101
        // and 102 gets a length of 600000 ms and no preparation delay.
        for (int ep = 1; ep <= 12; ep++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoUrl(ep)), new ShadowMediaPlayer.MediaInfo(600_000, 0));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoUrl(102, ep)), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        }
    }

    private static String videoUrl(int ep) {
        return videoUrl(DRAMA, ep);
    }

    /**
     * For example, videoUrl(102, 9) gives the base URL followed by /media/video/102_9.mp4.
     */
    private static String videoUrl(int drama, int ep) {
        return StubServer.baseUrl() + "/media/video/" + drama + "_" + ep + ".mp4";
    }

    /** Shows the page; it is closed after the test, so no earlier page takes this test's events. */
    private PlayDetailActvity show(Intent intent) {
        page = Robolectric.buildActivity(PlayDetailActvity.class, intent).setup();
        return page.get();
    }

    @After
    public void close() {
        page.pause().stop().destroy();
    }

    private static DramaBean drama() throws Exception {
        String body = get(StubServer.baseUrl() + "/api/v3/drama/detail?id=" + DRAMA);
        return new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"), DramaBean.class);
    }

    /**
     * Runs up to 100 rounds of idling the main looper, without moving its clock, and sleeping 100
     * ms, about 10 s in all; a last idle and check follow, so a condition met in the final round
     * still passes.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    private void open() throws Exception {
        open(DRAMA);
    }

    /** Opens the page the way a drama card does and waits until the first episode plays. */
    private void open(int id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayDetailActvity.start(app, TestSupport.drama(id));
        // start fires the intent from the application, so the shadow application holds it;
        // getNextStartedActivity takes it off the queue.
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = show(intent);
        waitFor(() -> status() == 4);
    }

    private MaxVideoPlayerView player() {
        return activity.findViewById(R.id.player_view);
    }

    private int status() {
        return player().getCorePlayer().getCurrentStatus();
    }

    private PlayerDetailFragment fragment() {
        // The detail fragment is taken to be the first one held by the activity's fragment
        // manager.
        return (PlayerDetailFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** Selects the comments tab and gives its list. */
    private RecyclerView commentsList() {
        MovieHostLayout host = activity.findViewById(R.id.movie_host_layout);
        host.select(1);
        // Index 1 of the host is the comments tab, and its second child contains the list.
        return (RecyclerView) ((ViewGroup) host.getChildAt(1)).getChildAt(1).findViewById(R.id.recycler_view);
    }

    private ViewGroup episodeRow() {
        // The row's children are the episodes in order, so child i plays episode i + 1.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.movie_episode_card)).getChildAt(0);
    }

    @Test
    public void anUnknownDramaShowsTheErrorStateAndRetryLoadsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayDetailActvity.start(app, new Gson().fromJson("{\"id\":9999,\"name\":\"无此剧\"}", DramaBean.class));
        activity = show(shadowOf(app).getNextStartedActivity());
        StatefulLayout state = activity.findViewById(R.id.layout_content_state);
        // Drama 9999 is unknown to the backend, so loading ends in the error state.
        waitFor(() -> state.getState() == AbsStatefulLayout.State.ERROR);

        state.findViewById(R.id.btn_retry).performClick();
        // The retry switches to PROGRESS at once, before the new load fails again.
        assertEquals(AbsStatefulLayout.State.PROGRESS, state.getState());
        waitFor(() -> state.getState() == AbsStatefulLayout.State.ERROR);
    }

    @Test
    public void opensDramaWithItsEpisodesAndSources() throws Exception {
        open();
        TextView info = activity.findViewById(R.id.movie_info_card);
        assertTrue(info.getText().toString().contains("长安夜雨"));
        assertEquals(12, episodeRow().getChildCount());
        RecyclerView sources = activity.findViewById(R.id.source_recycler_view);
        assertEquals(2, sources.getAdapter().getItemCount());
    }

    @Test
    public void playsPausesResumesThenNextEpisodeThenAnotherSource() throws Exception {
        open();
        assertEquals(videoUrl(1), player().getCurrentPlayUrl());
        View play = player().getController().findViewById(R.id.iv_player_play);
        // The first tap moves the status to 5, and the second moves it back to 4.
        play.performClick();
        assertEquals(5, status());
        play.performClick();
        assertEquals(4, status());
        // A step of 100 ms moves the looper clock, so the controller's delayed updates run until
        // it knows the total time.
        assertTrue(TestSupport.until(45_000, 100, () -> player().getController().totalTime > 0));
        SeekBar seekBar = player().getController().viewHolder.seekBar; // a drag to 1/4 of 600 s seeks
        seekBar.setProgress(seekBar.getMax() / 4);
        // setProgress alone does not reach onStopTrackingTouch, so the test calls it as the end of
        // a drag would; a quarter of 600 s is 150 s, so the position must land between 150 and
        // 160.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        waitFor(() -> player().getCurrentPlayPosition() >= 150);
        assertTrue(player().getCurrentPlayPosition() < 160);

        episodeRow().getChildAt(1).performClick();
        waitFor(() -> status() == 4 && videoUrl(2).equals(player().getCurrentPlayUrl()));
        assertEquals(2, fragment().getCurrentVideo().getEpisode());

        // A tap in the source list plays the same episode of that source; the episode list follows it.
        RecyclerView sources = activity.findViewById(R.id.source_recycler_view);
        // Measuring and laying out the list makes it create the child views that getChildAt needs.
        sources.measure(1000, 1000);
        sources.layout(0, 0, 1000, 1000);
        sources.getChildAt(1).performClick();
        waitFor(() -> "yunparse".equals(fragment().getCurrentVideo().getSource()) && status() == 4);
        assertEquals(2, fragment().getCurrentVideo().getEpisode());
        // The resolved source plays the same file for episode 2 as the direct one.
        assertEquals(videoUrl(2), player().getCurrentPlayUrl());
        episodeRow().getChildAt(2).performClick();
        waitFor(() -> fragment().getCurrentVideo().getEpisode() == 3 && status() == 4);
        assertEquals("yunparse", fragment().getCurrentVideo().getSource());
        assertTrue(episodeRow().getChildAt(2).isSelected());
    }

    @Test
    public void resumesFromTheSavedPosition() throws Exception {
        DramaBean drama = drama();
        // Video index 2 is episode 3; its record at 120 of 600 s makes the page open episode 3
        // from 120 s and show the resume toast.
        PlayHistoryHelper.saveRecord(drama, drama.getVideos().get(2).getPath(), 120, 600);
        open();
        assertEquals(videoUrl(3), player().getCurrentPlayUrl());
        assertTrue(player().getCurrentPlayPosition() >= 120);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上次播放到"));
    }

    @Test
    public void skipsTheHeadAsSet() throws Exception {
        // With a 90 s head and a 0 s tail, the first episode starts at 90 s or later.
        PlayerSettings.getInstance().setSkipHeadTail(90, 0);
        open();
        assertTrue(player().getCurrentPlayPosition() >= 90);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已为你跳过"));
    }

    @Test
    public void commentsTabListsHotAndNewestAndShowsAPostedComment() throws Exception {
        TestSupport.signIn(10_000);
        open();
        RecyclerView list = commentsList();
        RecyclerListAdapter adapter = (RecyclerListAdapter) list.getAdapter();
        // Three comments come back; the hot order puts the 36-vote one at index 1.
        waitFor(() -> adapter.getItems().size() == 3);
        // Hot: by up-votes (58, 36, 12).
        assertEquals("开头就很抓人，雨夜的氛围太好了", content(adapter, 1));

        // tv_tab_2 switches the order to newest first, which moves a different comment to index 1.
        activity.findViewById(R.id.tv_tab_2).performClick();
        waitFor(() -> "配乐好评".equals(content(adapter, 1)));
        assertEquals("这个反派有点东西", content(adapter, 0));

        activity.findViewById(R.id.tv_edit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        // The dialog's custom view is the EditText; the positive button posts its text, and the
        // new comment lands at index 0, bringing the list to 4.
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("雨声配得真好");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> adapter.getItems().size() == 4);
        assertEquals("雨声配得真好", content(adapter, 0));
    }

    @Test
    public void commentsTabShownAgainAfterAnotherEpisodeListsThatEpisodesComments() throws Exception {
        open();
        RecyclerView list = commentsList();
        RecyclerListAdapter adapter = (RecyclerListAdapter) list.getAdapter();
        waitFor(() -> adapter.getItems().size() >= 3);
        MovieHostLayout host = activity.findViewById(R.id.movie_host_layout);
        host.select(0);
        // The episode changes while tab 0 is shown, so showing the comments tab again must reload
        // for episode 2, which has one comment.
        episodeRow().getChildAt(1).performClick();
        waitFor(() -> status() == 4 && videoUrl(2).equals(player().getCurrentPlayUrl()));
        host.select(1);
        waitFor(() -> "第二集节奏更快了".equals(content(adapter, 0)));
        assertEquals(1, adapter.getItems().size());
    }

    @Test
    public void aTappedCommentOpensInTheDrawerAndBackClosesIt() throws Exception {
        open();
        RecyclerView list = commentsList();
        RecyclerListAdapter adapter = (RecyclerListAdapter) list.getAdapter();
        waitFor(() -> adapter.getItems().size() > 0);
        // The list was never laid out, so a card is created and bound by hand to have a view to
        // tap.
        RecyclerView.ViewHolder card = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(card, 0);
        card.itemView.performClick();
        ShadowLooper.idleMainLooper();
        TextView detail = activity.findViewById(R.id.comment_detail_layout);
        assertTrue(detail.isShown());
        assertTrue(detail.getText().toString().contains("这个反派有点东西"));

        // Back closes the drawer, which is GONE after 1 s of looper time, and leaves the activity
        // running.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_drawer).getVisibility());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aSentDanmuIsKeptAtItsPlayTimeInMs() throws Exception {
        TestSupport.signIn(10_000);
        open();
        // Moving the looper clock 30 s lets playback run on, so the current time read next has
        // advanced; the test expects at least 29 s.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        long at = fragment().getCurrentVideo().getCurTime();
        activity.findViewById(R.id.danmu_comment_view).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("名场面");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server keys danmus by drama id and episode title.
        String url = StubServer.baseUrl() + "/api/comment/getDanmuList.do?movieId=" + DRAMA + "&movieKey=" + fragment().getCurrentVideo().getTitle();
        JsonArray[] danmus = new JsonArray[1];
        // The lambda stores each fetched array so the assertion below can read the one that
        // matched.
        waitFor(() -> (danmus[0] = JsonParser.parseString(get(url)).getAsJsonObject().getAsJsonArray("data")).size() == 1);
        assertTrue(at >= 29);
        // The current time is in seconds and the stored danmu time in milliseconds, so 30 s would
        // be kept as 30000.
        assertEquals(at * 1000, danmus[0].get(0).getAsJsonObject().get("time").getAsLong());
    }

    /**
     * Checked exceptions are wrapped so the call can sit inside BooleanSupplier lambdas.
     */
    private static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String content(RecyclerListAdapter adapter, int index) {
        List<CardItem> items = adapter.getItems();
        // Past the end of the list it gives null instead of throwing, so waitFor can poll before
        // the list has filled; every item is taken to be a comment.
        return index < items.size() ? ((CommentListResponse.Comment) items.get(index).getData()).content : null;
    }

    /** Records the speed the page gives the host's player. */
    @Implements(MediaPlayer.class)
    public static class SpeedShadow extends ShadowMediaPlayer {
        /**
         * The field is static so the test can read it without a handle on the MediaPlayer; it is
         * not reset between tests.
         */
        static float speed = 1f;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    /** Taps the full-screen controller's menu button and picks an item, as the viewer does. */
    private void pick(int menu, int item) {
        // Menu buttons are found by their tag, which is the menu number as a string; idling lets
        // the dialog show before its item is clicked by index.
        player().getController().findViewWithTag(String.valueOf(menu)).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
    }

    @Test
    @Config(shadows = SpeedShadow.class)
    public void speedSkipAndSleepTimerMenusChangeThePlayer() throws Exception {
        open();
        // The menus live in the full-screen controller, so the player goes full screen first.
        player().getController().findViewById(R.id.iv_player_full_screen).performClick();
        ShadowLooper.idleMainLooper();
        // Item 4 of menu 2 sets 1.5 both in the settings and on the MediaPlayer; item 2 sets it
        // back to 1.0.
        pick(2, 4);
        assertEquals(1.5f, PlayerSettings.getInstance().getSpeed(), 0f);
        assertEquals(1.5f, SpeedShadow.speed, 0f);
        pick(2, 2);
        assertEquals(1f, SpeedShadow.speed, 0f);

        // Skip 90 s of head and tail: the next episode starts at 90 s; 90 s before its end the one
        // after it starts, at 90 s too.
        pick(6, 4);
        // The button tagged 5 moves to the next episode, which starts past the 90 s head.
        player().getController().findViewWithTag("5").performClick();
        waitFor(() -> status() == 4 && videoUrl(2).equals(player().getCurrentPlayUrl()));
        assertTrue(player().getCurrentPlayPosition() >= 90);
        // Starting from 90 s, the tail point is 600 - 90 = 510 s, which is 420 s on; 421 s passes
        // it by one second.
        ShadowLooper.idleMainLooper(421, TimeUnit.SECONDS);
        waitFor(() -> status() == 4 && videoUrl(3).equals(player().getCurrentPlayUrl()));
        assertTrue(player().getCurrentPlayPosition() >= 90);

        // Sleep timer 15 minutes: the page closes when it runs out.
        pick(4, 1);
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEpisodeThatEndsGoesOnToTheNextAndTheLastStaysStopped() throws Exception {
        open(102);
        // Child 8 is episode 9 of drama 102.
        episodeRow().getChildAt(8).performClick();
        waitFor(() -> status() == 4 && videoUrl(102, 9).equals(player().getCurrentPlayUrl()));
        // 600 s of looper time runs episode 9 to its end, so episode 10 starts; another 600 s ends
        // episode 10, after which the status is 6 and the episode and source stay unchanged.
        ShadowLooper.idleMainLooper(600, TimeUnit.SECONDS);
        waitFor(() -> status() == 4 && videoUrl(102, 10).equals(player().getCurrentPlayUrl()));
        ShadowLooper.idleMainLooper(600, TimeUnit.SECONDS);
        assertEquals(6, status());
        assertEquals(10, fragment().getCurrentVideo().getEpisode());
        assertEquals("lzm3u8", fragment().getCurrentVideo().getSource());
    }

    @Test
    public void aTapOnTheInfoCardShowsSynopsisAndCastInTheDrawerAndBackClosesIt() throws Exception {
        open();
        activity.findViewById(R.id.movie_info_card).performClick();
        ShadowLooper.idleMainLooper();
        TextView detail = activity.findViewById(R.id.movie_detail_card);
        assertTrue(detail.isShown());
        // the drawer covers the page under it
        assertEquals(0xFF, ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.drawer_view).getBackground()).getAlpha());
        // Each value must appear in the drawer's text; the assertion message names the one that is
        // missing.
        for (String field : new String[]{"长安城连夜大雨，一桩旧案重见天日。", "林远,苏晴", "陈默", "2024", "大陆", "8.6"}) {
            assertTrue(field, detail.getText().toString().contains(field));
        }
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_drawer).getVisibility());
    }

    /** Writes a skin pack whose theme has the given detail-page values; returns its name. */
    private static String pack(String name, String detail) throws Exception {
        // Packs live under the app's files dir at skin/<name>, with a config.json carrying the pkg
        // and a theme whose detail object is the given JSON.
        File pack = new File(RuntimeEnvironment.getApplication().getFilesDir(), "skin/" + name);
        pack.mkdirs();
        Files.write(new File(pack, "config.json").toPath(),
                ("{\"pkg\":\"" + name + "\",\"theme\":{\"detail\":" + detail + "}}").getBytes(StandardCharsets.UTF_8));
        return name;
    }

    private int background() {
        // The page background is read from the state layout, whose background must be a
        // ColorDrawable.
        return ((ColorDrawable) activity.findViewById(R.id.layout_content_state).getBackground()).getColor();
    }

    private int tabColor(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void aPageOpenedUnderASkinTakesItAndASkinChangeRecoloursTheOpenPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A skin applied before the page opens must colour the page as it is created.
        SkinManager.getInstance().changeSkin(app, pack("night", "{\"page_bg_color\":\"#FF101820\"}"));
        try {
            open();
            assertEquals(0xFF101820, background());
            SkinManager.getInstance().changeSkin(app, pack("dusk",
                    "{\"page_bg_color\":\"#FF203040\",\"main_text_color\":\"#FFEEEEEE\",\"sub_text_color\":\"#FF888888\"}"));
            assertEquals(0xFF203040, background());
            // the comment sort tabs all take the unselected colour until one is tapped
            for (int tab : new int[]{R.id.tv_tab_1, R.id.tv_tab_2, R.id.tv_tab_3}) assertEquals(0xFF888888, tabColor(tab));
            activity.findViewById(R.id.tv_tab_2).performClick();
            assertEquals(0xFFEEEEEE, tabColor(R.id.tv_tab_2));
            assertEquals(0xFF888888, tabColor(R.id.tv_tab_1));
        } finally {
            // Going back to the default skin keeps the packs' colours out of later tests, even
            // after a failed assertion.
            SkinManager.getInstance().changeSkin(app, "default");
        }
    }

    @Test
    public void danmuSettingOffHidesTheDanmusAcrossEpisodesAndOnShowsThemAgain() throws Exception {
        open();
        // The danmu settings come from the provider registered for IDanmuManagerProvider, and
        // visible and episode are read straight from that config.
        DanmuConfig danmus = ((IDanmuManagerProvider) ProviderManager.getInstance().getProvider(IDanmuManagerProvider.class)).getConfig();
        player().getController().findViewById(R.id.iv_player_full_screen).performClick();
        ShadowLooper.idleMainLooper();
        // Item 1 of menu 7 hides the danmus, and item 0 shows them again.
        pick(7, 1);
        assertFalse(danmus.visible);
        player().getController().findViewWithTag("5").performClick();
        waitFor(() -> status() == 4 && videoUrl(2).equals(player().getCurrentPlayUrl()));
        // Moving to episode 2 updates the config's episode but keeps the danmus hidden.
        assertEquals(2, danmus.episode);
        assertFalse(danmus.visible);
        pick(7, 0);
        assertTrue(danmus.visible);
    }

    @Test
    public void downloadOnTheResolvedSourceFetchesTheEpisodeFromItsDirectPath() throws Exception {
        // StatFs for the files dir reports 100000 blocks, 50000 free and 50000 available.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 50000, 50000);
        open(102);
        // Posting the event switches drama 102 to the yunparse source at episode 1.
        EventBus.getDefault().post(new events.SourceSelectedEvent("yunparse", 1));
        waitFor(() -> "yunparse".equals(fragment().getCurrentVideo().getSource()) && status() == 4);
        activity.findViewById(R.id.btn_drama_download).performClick();
        String url = videoUrl(102, 1);
        // The download is keyed by the episode's direct mp4 URL, and the wait ends once its entity
        // is complete.
        waitFor(() -> AriaDownloadHandler.getInstance().getDownloadEntity(url) != null && AriaDownloadHandler.getInstance().getDownloadEntity(url).isComplete());
        DownloadEntity entity = AriaDownloadHandler.getInstance().getDownloadEntity(url);
        // The entity's stored JSON keeps the resolved source's own path for the episode, and the
        // saved file is 64 KiB, or 65536 bytes.
        assertEquals("yun://102/1", new Gson().fromJson(entity.getStr(), DramaBean.class).getVideos().get(0).getPath());
        assertEquals(64 * 1024, new File(entity.getFilePath()).length());
    }
}
