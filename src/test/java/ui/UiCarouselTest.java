/*
 * Checks that InfiniteCarouseView moves one page each time the main looper is idled for 1000 ms,
 * the same value passed to setData. With looping on, the pager index keeps growing and the three
 * items repeat by remainder. With looping off, the index goes back to 0 after the last item.
 * showCarousel builds the view in a fresh activity, with a text card per item.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.adapter.core.CardViewHolder;
import com.galvivo.views.carousel.CarouselListener;
import com.galvivo.views.carousel.InfiniteCarouseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiCarouselTest {

    /** A carousel of text cards, shown in an activity. */
    private static InfiniteCarouseView showCarousel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InfiniteCarouseView carousel = new InfiniteCarouseView(activity);
        carousel.setCarouseAdapter(new CarouselListener() {
            @Override
            protected CardViewHolder createItemView(CardItem item) {
                // Every item gets a TextCard, whatever its data.
                return new UiTestSupport.TextCard(activity);
            }
        });
        activity.setContentView(carousel);
        return carousel;
    }

    @Test
    public void carouselCyclesItsPages() {
        InfiniteCarouseView carousel = showCarousel();
        carousel.setLooping(true);
        carousel.setData(Arrays.asList("a", "b", "c"), 1000);
        int start = carousel.getViewPager().getCurrentItem();
        // With looping on, the starting index can be any multiple of 3, which puts item "a" first;
        // only the remainder is checked.
        assertEquals(0, start % 3);

        for (int tick = 1; tick <= 4; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(tick % 3, carousel.getViewPager().getCurrentItem() % 3);
            // Each tick moves exactly one page. From a start of 3k, tick 4 gives index 3k+4, which
            // shows item 1, "b".
            assertEquals(start + tick, carousel.getViewPager().getCurrentItem());
        }
    }

    @Test
    public void carouselWithoutLoopingWrapsToItsFirstPage() {
        InfiniteCarouseView carousel = showCarousel();
        carousel.setData(Arrays.asList("a", "b", "c"), 1000);
        for (int tick = 1; tick <= 4; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            // Ticks 1 to 4 give indexes 1, 2, 0, 1: after the third item the pager jumps back to
            // the first.
            assertEquals(tick % 3, carousel.getViewPager().getCurrentItem());
        }
    }
}
