/*
 * Checks that leaving the loading screen and coming back while it loads a drama creates exactly
 * one room. Room ids are compared on both sides of the loading screen's work: one room is created
 * before the loading screen and one after it. With one room created in between, the second id is
 * the first plus two.
 */
package rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.galvivo.module.room.loading.RoomLoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomLoadingTest {

    @Test
    public void leavingAndComingBackToTheLoadingScreenCreatesOneRoom() throws Exception {
        RoomTestSupport.start(18098);
        Application app = RuntimeEnvironment.getApplication();
        long before = RoomTestSupport.createRoom(RoomTestSupport.OTHER, "").getId();
        RoomLoadingActivity.Companion.startWithDrama(app, "t", "d", 101, "", 0, "");
        // The lifecycle runs through pause, stop, restart, start and resume right after setup,
        // while the drama is still loading.
        Robolectric.buildActivity(RoomLoadingActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().pause().stop().restart().start().resume(); // away and back while the drama loads
        // The loading screen starts the room page once its room exists.
        assertTrue(RoomTestSupport.until(() -> shadowOf(app).getNextStartedActivity() != null));
        // An always-false condition just runs the looper for 2 s, leaving time for a second room
        // to be created.
        core.TestSupport.until(2_000, 50, () -> false);
        // Worked numbers: if before is 7, the loading screen's room is 8 and this one must be 9; a
        // duplicate would make it 10.
        assertEquals(before + 2, RoomTestSupport.createRoom(RoomTestSupport.OTHER, "").getId());
    }
}
