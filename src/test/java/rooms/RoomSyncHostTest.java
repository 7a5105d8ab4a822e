/*
 * Checks that the creator's play, pause and seek actions are relayed to a member. The signed-in
 * user creates a room and opens it as creator. OTHER joins by HTTP, and each action on the
 * creator's controller must produce a video_control message to OTHER. Each message carries the
 * creator's uid and the matching pause or progress values. The seek also has to move the creator's
 * own player.
 */
package rooms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.SeekBar;

import com.base.model.proto.ChatRoomProto;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.views.PlayerControllerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomSyncHostTest {

    /**
     * Looks for a video_control message from uid to OTHER that also holds part.
     */
    private static boolean relayed(long uid, String part) throws Exception {
        return RoomTestSupport.received(RoomTestSupport.OTHER, "video_control", "'uid':'" + uid + "'", part);
    }

    @Test
    public void creatorsPlayPauseAndSeekReachTheMember() throws Exception {
        long uid = RoomTestSupport.start(18093);
        Application app = RuntimeEnvironment.getApplication();
        ChatRoomProto.ChatRoomVO room = RoomTestSupport.createRoom(uid, "");
        RoomDetailActvity.start(app, "101", String.valueOf(room.getId()), true, "");
        RoomDetailActvity page = Robolectric.buildActivity(RoomDetailActvity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(RoomTestSupport.until(() -> RoomTestSupport.status(page) == 4));

        // a member comes in: the creator's page tells it the play state
        RoomTestSupport.text("POST", "/room/join", "roomId=" + room.getId() + "&userId=" + RoomTestSupport.OTHER);
        // The join alone makes the creator's page send the current play state, which is pause 0.
        assertTrue(relayed(uid, "'pause':'0'"));

        PlayerControllerImpl controller = RoomTestSupport.fragment(page).getPlayerView().getController();
        controller.viewHolder.playButton.performClick();
        // The first click moves the status from 4 to 5 and sends pause 1; the second click sends
        // pause 0 again.
        assertTrue(RoomTestSupport.until(() -> RoomTestSupport.status(page) == 5));
        assertTrue(relayed(uid, "'pause':'1'"));

        controller.viewHolder.playButton.performClick();
        assertTrue(relayed(uid, "'pause':'0'"));

        // Waits for the duration so the seek bar's range is known; the result is not checked.
        RoomTestSupport.until(() -> controller.totalTime > 0);
        SeekBar seekBar = controller.viewHolder.seekBar;
        // The media for drama 101 was registered in start() as 60 000 ms long, so half the bar is
        // 30 s. That gives the 30 expected in both checks below.
        seekBar.setProgress(seekBar.getMax() / 2);
        // Setting the progress from code does not end a drag, so the listener's stop-tracking
        // callback is called directly, as when a user lets go.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        BaseVideoPlayerView player = RoomTestSupport.fragment(page).getPlayerView(); // the creator's own player moves too
        // Waits up to 5 s, polling with no pause; the message shows the position reached if it
        // falls short.
        assertTrue(player.getCurrentPlayPosition() + " s", core.TestSupport.until(5_000, 0, () -> player.getCurrentPlayPosition() >= 30));
        assertTrue(RoomTestSupport.received(RoomTestSupport.OTHER, "video_control", "'videoProgress':'30'", "'updateProgress':'1'"));
    }
}
