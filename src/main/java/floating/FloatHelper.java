package floating;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Finds, from a view in a list row, the row's FloatItem, the row itself and the list; and tells
 * whether a row is still in its list and whether a view overlaps the list on screen.
 * The int arguments are flags; none are defined (callers pass 0).
 */
public class FloatHelper {
    private static final FloatHelper helper = new FloatHelper();

    public static FloatHelper getHelper() {
        return helper;
    }

    /** The view itself or its nearest ancestor that is a FloatItem, or null. */
    public FloatItem getFloatItem(View view, int flags) {
        for (View v = view; v != null; v = parentView(v)) {
            if (v instanceof FloatItem) {
                return (FloatItem) v;
            }
        }
        return null;
    }

    /** The list row holding the anchor (its ancestor whose parent is a RecyclerView), or null. */
    public View getAnchorHost(View anchor, int flags) {
        for (View v = anchor; v != null; v = parentView(v)) {
            if (v.getParent() instanceof RecyclerView) {
                return v;
            }
        }
        return null;
    }

    /** The RecyclerView holding the anchor, or null. */
    public View getListView(View anchor, int flags) {
        View host = getAnchorHost(anchor, flags);
        return host == null ? null : (View) host.getParent();
    }

    public boolean containsChild(RecyclerView list, View child) {
        return list != null && child.getParent() == list;
    }

    public boolean isIntersecting(RecyclerView list, View view) {
        return Rect.intersects(windowRect(list), windowRect(view));
    }

    private static Rect windowRect(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    private static View parentView(View view) {
        ViewParent parent = view.getParent();
        return parent instanceof View ? (View) parent : null;
    }
}
