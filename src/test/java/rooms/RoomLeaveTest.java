/*
 * Follows the creator's member list while another user comes and goes, then closes the room from
 * the creator's side. The signed-in user creates a room and opens it as creator. The chat layout
 * holds one view per member, tagged with the member's id, so presence is checked with
 * findViewWithTag. OTHER joins and leaves over HTTP and the matching view appears and goes. After
 * OTHER rejoins, destroying the creator's page must send OTHER a dissolve message, delete the room
 * on the server and clear the shared room state.
 */
package rooms;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.aucuvo.wpw.R;
import com.base.model.proto.ChatRoomProto;
import com.galvivo.module.room.detail.RoomDetailActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RoomLeaveTest {

    @Test
    public void memberLeavesThenCreatorClosesTheRoom() throws Exception {
        long uid = RoomTestSupport.start(18095);
        Application app = RuntimeEnvironment.getApplication();
        ChatRoomProto.ChatRoomVO room = RoomTestSupport.createRoom(uid, "");
        // true opens the page as creator, matching the room created by uid just above.
        RoomDetailActvity.start(app, "101", String.valueOf(room.getId()), true, "");
        ActivityController<RoomDetailActvity> page =
                Robolectric.buildActivity(RoomDetailActvity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(RoomTestSupport.until(() -> RoomTestSupport.status(page.get()) == 4));
        View members = page.get().findViewById(R.id.room_detail_chat_layout);

        RoomTestSupport.text("POST", "/room/join", "roomId=" + room.getId() + "&userId=" + RoomTestSupport.OTHER);
        // Tags are the members' ids; OTHER's view appears only once the page has heard of the
        // join.
        assertTrue(RoomTestSupport.until(() -> members.findViewWithTag(RoomTestSupport.OTHER) != null));
        // The creator's own avatar is in the same list under its own id.
        assertNotNull(members.findViewWithTag(uid));

        // user_exit: the member's avatar goes
        RoomTestSupport.text("POST", "/room/exit", "roomId=" + room.getId() + "&userId=" + RoomTestSupport.OTHER);
        assertTrue(RoomTestSupport.until(() -> members.findViewWithTag(RoomTestSupport.OTHER) == null));

        // the creator closing the page dissolves the room; a member still in it hears "dissolve"
        RoomTestSupport.text("POST", "/room/join", "roomId=" + room.getId() + "&userId=" + RoomTestSupport.OTHER);
        RoomTestSupport.poll(RoomTestSupport.OTHER);
        // The whole lifecycle is run down to destroy: closing the page is what dissolves the room,
        // with no dissolve request sent by the test.
        page.pause().stop().destroy();
        assertTrue(RoomTestSupport.received(RoomTestSupport.OTHER, "\"action\":\"dissolve\""));
        // After the dissolve the detail request answers with "房间不存在" instead of a room.
        assertTrue(RoomTestSupport.text("GET", "/room/detail?roomId=" + room.getId(), null).contains("房间不存在"));
        // The shared holder no longer keeps a room once the creator's page is gone.
        assertNull(roomstate.RoomStateHolder.getInstance().getChatRoom());
    }
}
