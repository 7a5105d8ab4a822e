package rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.aucuvo.wpw.R;
import com.base.model.proto.ChatRoomProto;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.module.room.loading.RoomLoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import roomstate.RoomStateHolder;

@RunWith(RobolectricTestRunner.class)
public class RoomCreateTest {

    @Test
    public void createsRoomForDramaAndEntersAsCreator() throws Exception {
        long uid = RoomTestSupport.start(18091);
        Application app = RuntimeEnvironment.getApplication();
        RoomLoadingActivity.Companion.startWithDrama(app, "一起看", "周末", 101L, "", uid, "pw");
        ActivityController<RoomLoadingActivity> loading =
                Robolectric.buildActivity(RoomLoadingActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        Intent[] detail = new Intent[1];
        assertTrue(RoomTestSupport.until(() -> (detail[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertTrue(loading.get().isFinishing());
        assertEquals(RoomDetailActvity.class.getName(), detail[0].getComponent().getClassName());

        RoomDetailActvity page = Robolectric.buildActivity(RoomDetailActvity.class, detail[0]).setup().get();
        assertTrue(RoomTestSupport.until(() -> RoomStateHolder.getInstance().roomInfo != null && RoomTestSupport.status(page) == 4));
        ChatRoomProto.ChatRoomVO room = RoomStateHolder.getInstance().roomInfo;
        assertEquals(uid, room.getCreatorId());
        assertEquals(101, room.getVideoId());
        assertEquals("lzm3u8", room.getPlaySource());
        assertTrue(room.getHasPassword());
        assertFalse(RoomStateHolder.getInstance().isAudience());
        assertTrue(RoomTestSupport.fragment(page).getPlayerView().getController().viewHolder.seekBar.isEnabled());
        assertTrue(page.findViewById(R.id.movie_episode_card).isShown()); // the drama's episodes show on the room page
    }
}
