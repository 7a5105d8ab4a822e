package utils;

import java.util.Locale;

/**
 * Play positions as text: mm:ss, or HH:mm:ss from one hour on.
 */
public class TimeFormatter {
    public static String formatSeconds(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatMillis(long millis) {
        return formatSeconds(millis / 1000);
    }
}
