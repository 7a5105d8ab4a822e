package user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static user.UserInfoTest.waitFor;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aucuvo.wpw.R;
import com.galvivo.player.list_video.ListFloatVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import floating.FloatItem;

/** The player that floats over a list row: plays over it, follows it, fills the page and comes back. */
@RunWith(RobolectricTestRunner.class)
public class FloatPlayerTest {

    static Uri uri(int position) {
        return Uri.parse("http://127.0.0.1:1/media/video/row_" + position + ".mp4");
    }

    /** A list row: a cover (the anchor) under a title strip. */
    public static class Row extends FrameLayout implements FloatItem {
        final View cover;
        int position;

        Row(android.content.Context context) {
            super(context);
            cover = new View(context);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 240);
            lp.topMargin = 40;
            addView(cover, lp);
            setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 300));
        }

        public View getFloatAnchorView() {
            return cover;
        }

        public Uri getFloatPlayUri() {
            return uri(position);
        }
    }

    /** A page built on the fragment reaches its protected full-screen move. */
    public static class Page extends ListFloatVideoFragment {
        void fillPage() {
            moveToFullscreen();
        }
    }

    public static class ListHost extends FragmentActivity {
        FrameLayout listHost;
        RecyclerView list;
        Page page = new Page();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            listHost = new FrameLayout(this);
            listHost.setId(View.generateViewId());
            list = new RecyclerView(this);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                    return new RecyclerView.ViewHolder(new Row(parent.getContext())) { };
                }

                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((Row) holder.itemView).position = position;
                }

                public int getItemCount() {
                    return 20;
                }
            });
            listHost.addView(list);
            root.addView(listHost, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(listHost.getId(), page).commitNow();
        }
    }

    private static int[] where(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new int[]{location[0], location[1], view.getWidth(), view.getHeight()};
    }

    private static void settle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void playsOverItsRowGoesFullScreenAndBack() throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri(i), new HashMap<>()),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        ListHost host = Robolectric.buildActivity(ListHost.class).setup().get();
        settle();
        Page page = host.page;
        Row row = (Row) host.list.getChildAt(1);
        page.attachToView(row);
        page.playUri(null);
        waitFor(() -> page.getPlayer().getCorePlayer().getCurrentStatus() == 4);
        assertEquals(uri(1).toString(), page.getPlayer().getCurrentPlayUrl());
        View video = (View) page.getPlayer().getParent();
        settle();
        assertSame(host.listHost, video.getParent());
        assertArrayEquals(where(row.cover), where(video));

        // it follows its row when the list scrolls
        host.list.scrollBy(0, 100);
        settle();
        assertArrayEquals(where(row.cover), where(video));

        // fills the page, keeps playing; back lands it on its row again
        page.fillPage();
        settle();
        View controls = page.getView().findViewById(R.id.float_control_view);
        assertSame(page.getView().findViewById(R.id.fl_float_fullscreen), video.getParent());
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(host.listHost.getWidth(), video.getWidth());
        assertTrue(page.onBackPressed());
        settle();
        assertSame(host.listHost, video.getParent());
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(1f, video.getAlpha(), 0f);
        assertArrayEquals(where(row.cover), where(video));

        // landscape puts it over the whole content; back asks for portrait, which returns it to the row
        Configuration land = new Configuration(host.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        host.onConfigurationChanged(land);
        settle();
        assertSame(((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0), video.getParent());
        assertTrue(page.onBackPressed());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());
        Configuration portrait = new Configuration(land);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        host.onConfigurationChanged(portrait);
        settle();
        assertSame(host.listHost, video.getParent());
        assertArrayEquals(where(row.cover), where(video));
        assertEquals(4, page.getPlayer().getCorePlayer().getCurrentStatus());
    }
}
