/*
 * Sends download links to the thunder plug-in fetched from ProviderManager, either from a dialog
 * where the user types the link or directly through openUrl. If the plug-in is absent or refuses
 * the link, the user sees a toast.
 */
package router;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.views.widgets.ToastUtil;

import provider.ProviderManager;

/**
 * Opens download links with the BT download plug-in.
 */
public class PageRouter {

    /**
     * Asks for a link and opens it.
     */
    public static void openAddTask(Activity activity) {
        // The field's text is read only when the positive button is pressed, with surrounding
        // whitespace trimmed, and an empty entry is still passed to openUrl.
        final EditText input = new EditText(activity);
        input.setHint("http(s)/magnet");
        new AlertDialog.Builder(activity)
                .setTitle("新建任务")
                .setView(input)
                .setPositiveButton("下载", (dialog, which) -> openUrl(activity, input.getText().toString().trim()))
                .setNegativeButton("取消", null)
                .show();
    }

    public static void openUrl(Activity activity, String url) {
        IThunderProvider provider = (IThunderProvider) ProviderManager.getInstance().getProvider(IThunderProvider.class);
        // The toast covers both cases: no thunder plug-in from ProviderManager, or addTask
        // returning false for the link.
        if (provider == null || !provider.addTask(activity, url)) {
            ToastUtil.show("暂不支持该链接");
        }
    }
}
