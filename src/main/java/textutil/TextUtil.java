/*
 * Opens a URL with an ACTION_VIEW intent, and reads the app's display label from its application
 * info.
 */
package textutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Small text and link helpers.
 */
public class TextUtil {
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the intent start from a context that is not an activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app can handle the URL, startActivity throws; the exception is printed and
            // nothing opens.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
