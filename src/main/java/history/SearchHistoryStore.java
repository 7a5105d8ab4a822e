/*
 * Stores the keyword list as one JSON array string in private preferences; add reads the whole
 * list, edits it and writes it back.
 */
package history;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.ad.AppContext;
import util.GsonProvider;

/**
 * The search keywords, newest first, each once, at most MAX_SIZE of them.
 */
public class SearchHistoryStore {
    private static final int MAX_SIZE = 20;
    private static final String KEY = "keywords";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    public static List<String> getAll() {
        List<String> list = GsonProvider.getGson().fromJson(prefs().getString(KEY, "[]"), new TypeToken<List<String>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    /** An empty keyword is not kept. */
    public static void add(String keyword) {
        // A blank keyword such as "  " is dropped, but a kept keyword is stored untrimmed.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        List<String> list = getAll();
        // Removing the equal entry first moves a repeat to the front instead of duplicating it:
        // [a, b, c] plus b gives [b, a, c].
        list.remove(keyword);
        list.add(0, keyword);
        // Past 20 entries the oldest ones, at the end, are cut off.
        while (list.size() > MAX_SIZE) {
            list.remove(list.size() - 1);
        }
        prefs().edit().putString(KEY, GsonProvider.getGson().toJson(list)).apply();
    }

    public static void clear() {
        prefs().edit().remove(KEY).apply();
    }
}
