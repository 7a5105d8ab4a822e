package adview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.Collections;

/**
 * Builds the view of a self-rendered feed ad: its title in the given container (a new one when
 * null), registered with the SDK so that clicks and shows are counted.
 */
public class ViewRenderer {

    public static View render(TTFeedAd ad, Activity activity, ViewGroup container, TTNativeAd.AdInteractionListener listener) {
        ViewGroup adView = container != null ? container : new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        adView.addView(title);
        ad.registerViewForInteraction(adView, Collections.singletonList(title), listener);
        return adView;
    }
}
