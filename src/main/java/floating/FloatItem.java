package floating;

import android.net.Uri;
import android.view.View;

/**
 * A list item that a floating player can play over: the view it covers and the video it plays.
 */
public interface FloatItem {
    View getFloatAnchorView();

    Uri getFloatPlayUri();
}
