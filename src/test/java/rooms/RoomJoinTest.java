/*
 * Joins another user's room from the user page's join dialog with a room number and a password.
 * The second user (OTHER) owns a room protected by "pw". A first attempt with a wrong password
 * must close the room page and toast the server's message. A second attempt with the right
 * password must leave the user in the room as audience with seeking disabled. The creator must
 * then get a "newcomer" message naming the joining user.
 */
package rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aucuvo.wpw.R;
import com.base.model.proto.ChatRoomProto;
import com.galvivo.module.personal.UserInfoActivity;
import com.galvivo.module.room.detail.RoomDetailActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import roomstate.RoomStateHolder;

@RunWith(RobolectricTestRunner.class)
public class RoomJoinTest {

    @Test
    public void memberJoinsByNumberAndPasswordFromTheUserPage() throws Exception {
        long uid = RoomTestSupport.start(18092);
        ChatRoomProto.ChatRoomVO room = RoomTestSupport.createRoom(RoomTestSupport.OTHER, "pw");
        // Binds the creator on the relay before anyone joins, so the newcomer message checked at
        // the end has a bound recipient.
        RoomTestSupport.text("POST", "/relay/bind", "uid=" + RoomTestSupport.OTHER);
        UserInfoActivity mine = RoomTestSupport.minePage();
        String number = String.valueOf(room.getId());

        // a wrong password: the room refuses the join and the page closes with the server's message
        mine.findViewById(R.id.tv_join_room).performClick();
        // The room number goes into the dialog's first field; "bad" differs from the "pw" the room
        // was created with.
        ActivityController<RoomDetailActvity> refused = RoomTestSupport.confirmRoomDialog(number, "bad");
        assertTrue(RoomTestSupport.until(() -> refused.get().isFinishing()));
        assertEquals("房间密码错误", ShadowToast.getTextOfLatestToast());
        // Tears down the refused page so that only the second attempt's room page is alive
        // afterwards.
        refused.pause().stop().destroy();

        // A fresh click opens a new dialog, which confirmRoomDialog finds as the latest one.
        mine.findViewById(R.id.tv_join_room).performClick();
        ActivityController<RoomDetailActvity> page = RoomTestSupport.confirmRoomDialog(number, "pw");
        assertTrue(RoomTestSupport.until(() -> RoomTestSupport.status(page.get()) == 4));
        assertTrue(RoomStateHolder.getInstance().isAudience());
        // Disabled for an audience member, the opposite of the creator's page in the create test.
        assertFalse(RoomTestSupport.fragment(page.get()).getPlayerView().getController().viewHolder.seekBar.isEnabled());
        assertFalse(page.get().isFinishing());
        // the creator hears the newcomer
        assertTrue(RoomTestSupport.received(RoomTestSupport.OTHER, "newcomer", "'uid':'" + uid + "'"));
    }
}
