package appcore;

import android.app.Activity;
import android.widget.Toast;

import com.arialyy.aria.core.download.DownloadEntity;

/**
 * Tells the user that a download has finished while a screen without its own download view is in
 * front.
 */
public class DownloadHandler {

    public static void handle(Activity activity, DownloadEntity entity) {
        if (activity == null || activity.isFinishing() || entity == null) {
            return;
        }
        Toast.makeText(activity, entity.getFileName() + " 下载完成", Toast.LENGTH_SHORT).show();
    }
}
