package floating;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The controls shown over a floating player while it fills the page.
 */
public class FloatControlView extends FrameLayout {
    public FloatControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisible(int visibility) {
        setVisibility(visibility);
    }
}
