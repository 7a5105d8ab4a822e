/*
 * Checks that a member's room page closes once the room's creator dissolves it. Here the second
 * user (OTHER) owns the room with no password. The signed-in user opens the room page as a member
 * and waits for status 4. The dissolve request then goes straight to the backend as OTHER, and the
 * page must start finishing in response.
 */
package rooms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.base.model.proto.ChatRoomProto;
import com.galvivo.module.room.detail.RoomDetailActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomDissolveTest {

    @Test
    public void creatorDissolvingClosesTheMembersPage() throws Exception {
        RoomTestSupport.start(18096);
        Application app = RuntimeEnvironment.getApplication();
        ChatRoomProto.ChatRoomVO room = RoomTestSupport.createRoom(RoomTestSupport.OTHER, "");
        // false opens the page as a member; the tests where the signed-in user is the creator pass
        // true.
        RoomDetailActvity.start(app, "101", String.valueOf(room.getId()), false, "");
        RoomDetailActvity page = Robolectric.buildActivity(RoomDetailActvity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(RoomTestSupport.until(() -> RoomTestSupport.status(page) == 4));
        // Proves the page is open before the dissolve, so the later finish can only come from it.
        assertFalse(page.isFinishing());

        // The dissolve comes straight from the backend as the creator, never through the page, so
        // the page learns of it only from the server.
        RoomTestSupport.text("POST", "/room/dissolve", "roomId=" + room.getId() + "&userId=" + RoomTestSupport.OTHER);
        assertTrue(RoomTestSupport.until(page::isFinishing));
    }
}
