/*
 * Shared helpers for the find and rank tab tests. openTab points ApiUrls at the StubServer, builds
 * the main window on a chosen tab and returns that tab's fragment by tag. until polls for up to 15
 * seconds. shown and served give the drama ids a list holds and the ids the server returns, so
 * they can be compared in order.
 */
package find;

import androidx.fragment.app.Fragment;

import com.galvivo.MainTabActivity;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;
import com.galvivo.request.net.data.DramaBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ad.ApiUrls;
import server.StubServer;

/** Test helpers: the main window on a tab, a bounded main-looper poll, and the ids a list shows or the backend serves. */
final class FindTabSupport {
    static Fragment openTab(int index, String className) {
        // Both are set before the activity is built so that any request made during setup already
        // goes to the stub server.
        StubServer.start();
        ApiUrls.mainDomain = StubServer.baseUrl();
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        activity.selectTab(index);
        // Returns null when no fragment with that tag has been added.
        return activity.getSupportFragmentManager().findFragmentByTag(className);
    }

    static boolean until(BooleanSupplier done) throws InterruptedException {
        // Delegates to the shared poll with a 15,000 ms limit.
        return core.TestSupport.until(15_000, 0, done);
    }

    static List<Integer> shown(BaseListFragment page) {
        List<Integer> ids = new ArrayList<>();
        // Casts every card's data to DramaBean, so a card holding anything else throws
        // ClassCastException.
        for (CardItem item : page.listHelper.getItems()) ids.add(((DramaBean) item.getData()).getId());
        return ids;
    }

    /** The ids of the backend's /api/v3/drama/list for the query, first page of the given size. */
    static List<Integer> served(String query, int size) throws Exception {
        // Asking for exactly the shown count lines the served first page up one-to-one with what
        // the list displays.
        URL url = new URL(StubServer.baseUrl() + "/api/v3/drama/list?pagesize=" + size + "&" + query);
        List<Integer> ids = new ArrayList<>();
        // The stream is read as UTF-8 and closed by try-with-resources; the ids come from the
        // data.list array in order.
        try (InputStreamReader in = new InputStreamReader(url.openStream(), "UTF-8")) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonArray("list")) {
                ids.add(e.getAsJsonObject().get("id").getAsInt());
            }
        }
        return ids;
    }
}
