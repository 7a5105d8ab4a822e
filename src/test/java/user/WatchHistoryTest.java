/*
 * Saves three plays to the history (102, 104, then 102 again), opens the history page as
 * FragmentRecord.start does, and checks that it lists two rows, 102 first then 104, so a repeated
 * drama takes one row at its latest save. Tapping the second row must start PlayDetailActvity
 * carrying that row's drama in the "drama" extra.
 */
package user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static user.UserInfoTest.waitFor;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aucuvo.wpw.R;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.views.BirdCommentActivitySingleTop;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ad.ApiUrls;
import history.PlayHistoryHelper;
import core.TestSupport;
import server.StubServer;

/** The watch history, opened the way the home header's history button opens it. */
@RunWith(RobolectricTestRunner.class)
public class WatchHistoryTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void listsTheWatchedDramasLastWatchedFirstAndOpensOne() throws Exception {
        ApiUrls.mainDomain = StubServer.baseUrl();
        // what the player saves while a drama plays: 102, then 104, then 102 again
        for (int id : new int[]{102, 104, 102}) {
            DramaBean drama = TestSupport.drama(id);
            PlayHistoryHelper.saveRecord(drama, drama.getVideos().get(0).getPath(), 30, 600);
            // The pause separates the saves in time; 102 can only come first because its second
            // save follows 104's.
            Thread.sleep(5);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Started from the application, so the intent is recorded on the application's shadow, not
        // on an activity's.
        FragmentRecord.start(app);
        BirdCommentActivitySingleTop page = Robolectric.buildActivity(BirdCommentActivitySingleTop.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Waits for both two adapter items and two laid-out child views, since the rows are read
        // through getChildAt below.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        for (int i = 0; i < 2; i++) {
            assertEquals(TestSupport.drama(i == 0 ? 102 : 104).getName(),
                    ((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }

        list.getChildAt(1).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayDetailActvity.class.getName(), opened.getComponent().getClassName());
        DramaBean drama = (DramaBean) opened.getSerializableExtra("drama");
        assertEquals(((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString(), drama.getName());
    }
}
