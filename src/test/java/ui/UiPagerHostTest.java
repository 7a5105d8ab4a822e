/*
 * Checks PagerHostFragmentN with two minimal pages and their title views. The host builds its
 * pager from setItems, a tap on a title switches the pager and selects that title, and a later
 * shorter or null list leaves the host usable. Title shows its tag's name in the empty-state
 * layout, Page is a bare PagerFragment, and Host exposes its ViewPager and the row that holds the
 * titles.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.aucuvo.wpw.R;
import com.galvivo.views.fragment.PagerEntry;
import com.galvivo.views.fragment.PagerFragment;
import com.galvivo.views.fragment.PagerFragmentAdapterN;
import com.galvivo.views.fragment.PagerHostFragmentN;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiPagerHostTest {

    public static class Title extends PagerTitleView {
        public Title(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.stateful_empty;
        }

        @Override
        protected void initView() {
        }

        /**
         * The tag's name is the only thing a title shows, so a title's text tells which entry it
         * belongs to.
         */
        @Override
        protected void onSetPagerTag(PagerTag pagerTag) {
            ((TextView) findViewById(R.id.tv_state)).setText(pagerTag.name);
        }

        @Override
        public void onPageSelected(Boolean isSelected, PagerTag curTag) {
        }
    }

    public static class Page extends PagerFragment {
        @Override
        protected int getLayoutId() {
            return R.layout.stateful_empty;
        }
    }

    public static class Host extends PagerHostFragmentN<Title> {
        @Override
        protected void initPages() {
            // Each entry names the fragment class to create and carries a tag with a display name
            // and a second number, 0 and 1 here.
            PagerEntry a = new PagerEntry(Page.class);
            a.pagerTag = new PagerTag("A", 0);
            PagerEntry b = new PagerEntry(Page.class);
            b.pagerTag = new PagerTag("B", 1);
            setItems(Arrays.asList(a, b));
        }

        androidx.viewpager.widget.ViewPager pager() {
            return holder.viewPager;
        }

        /**
         * The title views are the children of the scroll view's first child, one per entry in
         * entry order.
         */
        android.view.ViewGroup titles() {
            return (android.view.ViewGroup) holder.scrollView.getChildAt(0);
        }
    }

    @Test
    public void hostShowsItsPagesAndSwitchesOnTabTap() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Host host = new Host();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        PagerFragmentAdapterN adapter = (PagerFragmentAdapterN) host.pager().getAdapter();
        // The adapter creates the page fragments after the commit, so the test waits for the first
        // one before reading it.
        assertTrue(UiTestSupport.until(() -> adapter.getFragment(0) != null));

        assertEquals(2, adapter.getCount());
        assertEquals("A", ((Page) adapter.getFragment(0)).getPagerTag().name);
        assertEquals(0, host.pager().getCurrentItem());

        // Tapping title 1 moves the pager to index 1 and selects that title. Fragment 1 carries
        // tag B, so title order matches entry order.
        Title second = (Title) host.titles().getChildAt(1);
        second.performClick();
        assertTrue(UiTestSupport.until(() -> host.pager().getCurrentItem() == 1));
        assertTrue(second.isSelected());
        assertEquals("B", ((Page) adapter.getFragment(1)).getPagerTag().name);
    }

    @Test
    public void aShorterOrNoListKeepsTheHostWorking() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Host host = new Host();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        // Starting from the second page forces the shorter list below to move the selection back.
        host.titles().getChildAt(1).performClick();
        assertTrue(UiTestSupport.until(() -> host.pager().getCurrentItem() == 1));
        PagerEntry c = new PagerEntry(Page.class);
        c.pagerTag = new PagerTag("C", 0);
        // The one-entry list drops index 1. The null list that follows does not empty the pager:
        // the adapter still counts 1 at the end, so entry C stays in place.
        host.setItems(Arrays.asList(c));
        host.setItems(null);
        // After the list shrinks, title 0 is the selected one, and tapping it keeps the pager on
        // index 0.
        assertTrue(host.titles().getChildAt(0).isSelected());
        host.titles().getChildAt(0).performClick();
        assertEquals(0, host.pager().getCurrentItem());
        assertEquals(1, host.pager().getAdapter().getCount());
    }
}
