package stats;

import java.util.Map;

import logging.Logger;

/**
 * Records analytics events with their parameters in the app log; the app has no analytics server.
 */
public class StatsReporter {
    private static final StatsReporter instance = new StatsReporter();

    public static StatsReporter getInstance() {
        return instance;
    }

    public void track(String eventName, Map<String, String> params) {
        Logger.i("stats", eventName + " " + params);
    }
}
