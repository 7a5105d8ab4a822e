package rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.base.model.proto.ChatRoomProto;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.module.room.loading.RoomLoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import roomstate.RoomStateHolder;

@RunWith(RobolectricTestRunner.class)
public class RoomJoinTest {

    private static ActivityController<RoomDetailActvity> enter(Application app, long roomId, String password) throws Exception {
        RoomLoadingActivity.Companion.startFromVideo(app, 101L, roomId, password);
        Robolectric.buildActivity(RoomLoadingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent[] detail = new Intent[1];
        assertTrue(RoomTestSupport.until(() -> (detail[0] = shadowOf(app).getNextStartedActivity()) != null));
        return Robolectric.buildActivity(RoomDetailActvity.class, detail[0]).setup();
    }

    @Test
    public void memberJoinsWithRoomIdAndPassword() throws Exception {
        long uid = RoomTestSupport.start(18092);
        Application app = RuntimeEnvironment.getApplication();
        ChatRoomProto.ChatRoomVO room = RoomTestSupport.createRoom(RoomTestSupport.OTHER, "pw");
        RoomTestSupport.text("POST", "/relay/bind", "uid=" + RoomTestSupport.OTHER);

        // a wrong password: the room refuses the join and the page closes with the server's message
        ActivityController<RoomDetailActvity> refused = enter(app, room.getId(), "bad");
        assertTrue(RoomTestSupport.until(() -> refused.get().isFinishing()));
        assertEquals("房间密码错误", ShadowToast.getTextOfLatestToast());
        refused.pause().stop().destroy();

        ActivityController<RoomDetailActvity> page = enter(app, room.getId(), "pw");
        assertTrue(RoomTestSupport.until(() -> RoomTestSupport.status(page.get()) == 4));
        assertTrue(RoomStateHolder.getInstance().isAudience());
        assertFalse(RoomTestSupport.fragment(page.get()).getPlayerView().getController().viewHolder.seekBar.isEnabled());
        assertFalse(page.get().isFinishing());
        // the creator hears the newcomer
        assertTrue(RoomTestSupport.received(RoomTestSupport.OTHER, "newcomer", "'uid':'" + uid + "'"));
    }
}
