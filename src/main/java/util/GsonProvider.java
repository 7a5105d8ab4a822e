package util;

import com.google.gson.Gson;

/**
 * The app's shared Gson.
 */
public class GsonProvider {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
