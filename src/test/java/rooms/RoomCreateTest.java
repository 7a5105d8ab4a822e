/*
 * Drives room creation end to end through the app's screens. The user page's create button starts
 * the search screen for a result. A picked drama is handed back and opens a dialog that already
 * holds the drama's name. Confirming the dialog runs the loading screen and then the room page.
 * The test reads the created room from the shared RoomStateHolder and checks its fields against
 * the picked drama. A second user then joins over HTTP and must be sent a video_control message
 * from the creator.
 */
package rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aucuvo.wpw.R;
import com.base.model.proto.ChatRoomProto;
import com.galvivo.module.personal.UserInfoActivity;
import com.galvivo.module.room.detail.RoomDetailActvity;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.module.search.FragmentSearchPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import roomstate.RoomStateHolder;
import search.SearchTestSupport;

@RunWith(RobolectricTestRunner.class)
public class RoomCreateTest {

    @Test
    public void createsRoomForAPickedDramaFromTheUserPageAndASecondUserJoinsByItsNumber() throws Exception {
        // Port 18091 belongs to this class alone; the returned id is the signed-in user, later
        // matched against the room's creator and the uid inside the relayed message.
        long uid = RoomTestSupport.start(18091);
        UserInfoActivity mine = RoomTestSupport.minePage();
        mine.findViewById(R.id.tv_create_room).performClick();
        // The create click starts the search screen for a result; this intent builds the search
        // screen here and is passed back with the result at the receiveResult step.
        Intent pick = shadowOf(mine).getNextStartedActivity();
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, pick).setup().get();
        FragmentSearchPager all = (FragmentSearchPager) SearchTestSupport.host(search).getItems().get(0);
        assertTrue(RoomTestSupport.until(() -> !all.getItems().isEmpty())); // the pick mode lists every drama
        SearchTestSupport.type(search, "长安夜雨");
        // names() ends every title with a comma, so a single match reads "长安夜雨,"; waiting for
        // exactly that string makes child 0 the picked drama.
        assertTrue(RoomTestSupport.until(() -> "长安夜雨,".equals(SearchTestSupport.names(all.listHolder.recyclerView))));
        all.listHolder.recyclerView.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        // The search and user activities are built separately, so the search's result code and
        // intent are fed to the user page by hand; this is what opens the room dialog checked
        // next.
        shadowOf(mine).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        // the title is the drama's name unless changed
        ViewGroup fields = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Child 0 of the dialog's view is the title field, child 1 the password, the same order
        // confirmRoomDialog fills.
        assertEquals("长安夜雨", ((EditText) fields.getChildAt(0)).getText().toString());
        // Null leaves the prefilled title as it is; the password "pw" is why hasPassword must be
        // true below.
        RoomDetailActvity page = RoomTestSupport.confirmRoomDialog(null, "pw").get();
        // Both conditions are needed: the room info arrives in the shared holder while the player
        // separately reaches status 4.
        assertTrue(RoomTestSupport.until(() -> RoomStateHolder.getInstance().roomInfo != null && RoomTestSupport.status(page) == 4));
        ChatRoomProto.ChatRoomVO room = RoomStateHolder.getInstance().roomInfo;
        assertEquals(uid, room.getCreatorId());
        // 101 is the drama picked above and the one start() registered episode media for.
        assertEquals(101, room.getVideoId());
        assertEquals("长安夜雨", room.getTitle());
        assertEquals("长安城连夜大雨，一桩旧案重见天日。", room.getDes());
        assertEquals("lzm3u8", room.getPlaySource());
        assertTrue(room.getHasPassword());
        assertFalse(RoomStateHolder.getInstance().isAudience());
        // The creator's seek bar is enabled; the join and member tests expect it disabled for a
        // member.
        assertTrue(RoomTestSupport.fragment(page).getPlayerView().getController().viewHolder.seekBar.isEnabled());
        assertTrue(page.findViewById(R.id.movie_episode_card).isShown()); // the drama's episodes show on the room page

        // the page shows the room's number; a second user joins with it and the password and is told the play state
        String number = ((TextView) page.findViewById(R.id.tv_room_number)).getText().toString().replaceAll("\\D", "");
        assertEquals(String.valueOf(room.getId()), number);
        RoomTestSupport.text("POST", "/room/join", "roomId=" + number + "&userId=" + RoomTestSupport.OTHER + "&password=pw");
        // received() rewrites escaped quotes as single quotes, which is why the expected parts use
        // 'uid' and 'pause'.
        assertTrue(RoomTestSupport.received(RoomTestSupport.OTHER, "video_control", "'uid':'" + uid + "'", "'pause':'0'"));
    }
}
