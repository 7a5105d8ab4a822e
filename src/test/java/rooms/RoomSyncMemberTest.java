/*
 * Plays the member's side of synchronisation. OTHER owns a password room, and the signed-in user
 * opens it as a member with that password. The test then posts room_sync messages to the relay as
 * if the creator had sent them. The member's player must follow each message's progress and pause
 * flag: first a jump forward, then a pause, then a jump back while playing.
 */
package rooms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.base.model.proto.ChatRoomProto;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.player.BaseVideoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomSyncMemberTest {

    /**
     * Posts a JSON room_sync message as OTHER with broadcast set. videoAdjustTime is stamped with
     * the current time, and updateProgress is 1 so the position is applied.
     */
    private static void creatorSends(long roomId, int progress, int pause) throws Exception {
        RoomTestSupport.text("POST", "/relay/send", "{\"uid\":\"" + RoomTestSupport.OTHER + "\",\"key\":\"room_sync\",\"data\":{"
                + "\"roomId\":\"" + roomId + "\",\"videoProgress\":\"" + progress + "\",\"pause\":\"" + pause + "\","
                + "\"videoAdjustTime\":\"" + System.currentTimeMillis() + "\",\"updateProgress\":\"1\",\"broadcast\":\"true\"}}");
    }

    @Test
    public void memberPlayerFollowsTheCreator() throws Exception {
        RoomTestSupport.start(18094);
        Application app = RuntimeEnvironment.getApplication();
        ChatRoomProto.ChatRoomVO room = RoomTestSupport.createRoom(RoomTestSupport.OTHER, "pw");
        RoomDetailActvity.start(app, "101", String.valueOf(room.getId()), false, "pw");
        RoomDetailActvity page = Robolectric.buildActivity(RoomDetailActvity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(RoomTestSupport.until(() -> RoomTestSupport.status(page) == 4));
        BaseVideoPlayerView player = RoomTestSupport.fragment(page).getPlayerView();
        assertFalse(player.getController().viewHolder.seekBar.isEnabled()); // a member cannot drag

        // Forward to 40 s while playing: the position must reach 40 and the status stay 4.
        creatorSends(room.getId(), 40, 0);
        assertTrue(RoomTestSupport.until(() -> player.getCurrentPlayPosition() >= 40 && RoomTestSupport.status(page) == 4));

        // pause 1 moves the status to 5.
        creatorSends(room.getId(), 42, 1);
        assertTrue(RoomTestSupport.until(() -> RoomTestSupport.status(page) == 5));

        // Back to 20 s with pause 0: the upper bound of 30 proves the player went back from past
        // 40 instead of staying ahead.
        creatorSends(room.getId(), 20, 0);
        assertTrue(RoomTestSupport.until(() -> RoomTestSupport.status(page) == 4
                && player.getCurrentPlayPosition() >= 20 && player.getCurrentPlayPosition() < 30));
    }
}
