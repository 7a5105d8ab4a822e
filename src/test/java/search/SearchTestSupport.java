package search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aucuvo.wpw.R;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.module.search.FragmentSearchHost;
import com.galvivo.module.search.FragmentSearchPager;
import com.galvivo.request.utils.CacheRefreshHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.ad.ApiUrls;
import global.config.ConfigCallback;
import global.config.GlobalConfigManager;
import global.config.GlobalConfigModel;
import server.StubServer;

/** Starts the search screen as the app does, on the stand-in backend with its config and categories loaded. */
public final class SearchTestSupport {
    public static boolean until(BooleanSupplier done) throws InterruptedException {
        return core.TestSupport.until(30_000, 0, done);
    }

    /** Lets the main looper and the background work run a little. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The backend, the global config and the home categories (the search tabs come from them). */
    public static void backend() throws InterruptedException {
        StubServer.start();
        ApiUrls.mainDomain = StubServer.baseUrl();
        // The config model is loaded before the fetch, as at the app's start, so the fetched one replaces it.
        GlobalConfigModel.getInstance();
        // The config and the list that an earlier test left are still in place: the wait is for these fetches' own ends.
        AtomicBoolean configSaved = new AtomicBoolean();
        GlobalConfigManager.getInstance().fetchConfig(new ConfigCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(GlobalConfigModel configModel) {
                configSaved.set(true);
            }
        });
        core.TestSupport.refreshCateList(30_000);
        org.junit.Assert.assertTrue(until(() -> configSaved.get()
                && GlobalConfigManager.getInstance().getString("config.search", null) != null));
    }

    public static ActivitySearch open(String keyword) {
        Application app = RuntimeEnvironment.getApplication();
        ActivitySearch.start(app, keyword);
        return Robolectric.buildActivity(ActivitySearch.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    public static FragmentSearchHost host(ActivitySearch activity) {
        return (FragmentSearchHost) activity.getSupportFragmentManager().findFragmentById(R.id.fl_search_container);
    }

    /** Types the keyword and taps the search button. */
    public static void type(ActivitySearch activity, String keyword) {
        ((EditText) activity.findViewById(R.id.edit_search)).setText(keyword);
        activity.findViewById(R.id.tv_btn_search).performClick();
    }

    /** The names shown by the list's cards, laid out 1080 px wide. */
    public static String names(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) sb.append(name.getText()).append(',');
        }
        return sb.toString();
    }

    static String names(FragmentSearchPager page) {
        return names(page.listHolder.recyclerView);
    }
}
