/*
 * Makes the drama detail request fail while the room itself still loads, then recovers through the
 * retry button. Room requests use HostConfig's room URL from start(), while the drama detail uses
 * ApiUrls.mainDomain. Pointing only the main domain elsewhere therefore splits the two. The
 * content layout must show its error state. Once the domain is restored, retry must bring both
 * content and playback.
 */
package rooms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.aucuvo.wpw.R;
import com.base.model.proto.ChatRoomProto;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ad.ApiUrls;

@RunWith(RobolectricTestRunner.class)
public class RoomRetryTest {

    @Test
    public void aFailedDramaLoadShowsTheErrorAndRetryPlaysTheRoomsVideo() throws Exception {
        RoomTestSupport.start(18097);
        Application app = RuntimeEnvironment.getApplication();
        ChatRoomProto.ChatRoomVO room = RoomTestSupport.createRoom(RoomTestSupport.OTHER, "");
        // Nothing answers at this address, so only the drama detail call fails; the room URL still
        // points at the stub backend.
        ApiUrls.mainDomain = "http://127.0.0.1:9"; // the room loads, the drama detail cannot be had
        RoomDetailActvity.start(app, "101", String.valueOf(room.getId()), false, "");
        RoomDetailActvity page = Robolectric.buildActivity(RoomDetailActvity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        StatefulLayout state = page.findViewById(R.id.layout_content_state);
        assertTrue(RoomTestSupport.until(() -> state.getState() == AbsStatefulLayout.State.ERROR));

        // The domain must be restored before the click, or the retry fails the same way.
        ApiUrls.mainDomain = RoomTestSupport.BASE;
        state.findViewById(R.id.btn_retry).performClick();
        // Both must hold: the player reaches status 4 and the layout switches back to content.
        assertTrue(RoomTestSupport.until(() -> RoomTestSupport.status(page) == 4 && state.getState() == AbsStatefulLayout.State.CONTENT));
    }
}
