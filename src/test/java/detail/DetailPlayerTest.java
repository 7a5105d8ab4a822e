/*
 * Robolectric test that plays a registered media source through MaxVideoPlayerView. It checks the
 * core player's status codes, the position and duration in seconds, the controller's progress
 * callbacks, and the status changes on pause and resume.
 */
package detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.galvivo.module.player.player.ControllerListener;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.player.PlayerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailPlayerTest {
    private static final String URL = "http://127.0.0.1:18080/media/video/ep1.mp4";

    @Test
    public void playsAnEpisodeAndReportsProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow media player only prepares data sources registered beforehand. This registers
        // the URL with a 60,000 ms duration and no preparation delay, which the later check reads
        // back as a duration of 60.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(URL), new HashMap<>()),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        MaxVideoPlayerView player = new MaxVideoPlayerView(activity);
        List<Integer> statuses = new ArrayList<>();
        List<Float> ticks = new ArrayList<>();
        // Records every status the core player reports, so the test can assert that a status was
        // passed through even when it is no longer the current one.
        player.setOnPlayerStatusListener(new com.galvivo.player.CorePlayer.OnPlayerStatusListener() {
            @Override
            public void onPlayerStatusChanged(int status, Object extra) {
                statuses.add(status);
            }
        });
        player.setOnControllerListener(new ControllerListener() {
            @Override
            public void onProgressChanged(float progress) {
                ticks.add(progress);
            }
        });
        // Calls startPlay when the view invokes the player listener with the path.
        player.setPlayerListener(path -> player.startPlay());
        player.playPath(URL);
        // Runs the main looper's pending tasks so preparing and starting complete before the
        // status is read. After that, 3 must be among the reported statuses and 4 must be current.
        ShadowLooper.idleMainLooper();
        assertEquals(4, player.getCorePlayer().getCurrentStatus());
        assertTrue(statuses.contains(3));

        // Advances the looper clock three seconds. The position, read in whole seconds, must then
        // be at least 2, and the progress listener must have ticked with a positive value.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(player.getCurrentPlayPosition() >= 2);
        assertEquals(60, player.getCurrentPlayDuration());
        assertTrue(!ticks.isEmpty() && ticks.get(ticks.size() - 1) > 0f);

        // Pause and resume are checked right away, without idling the looper. They switch the
        // current status to 5 and back to 4.
        player.pause();
        assertEquals(5, player.getCorePlayer().getCurrentStatus());
        player.resume();
        assertEquals(4, player.getCorePlayer().getCurrentStatus());
    }
}
