/*
 * Keeps at most one full-screen popup in a static field, through the static Companion instance.
 * show closes any open popup first, then loads the first image with Glide onto a black background,
 * and a tap on the image closes it.
 */
package com.galvivo.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * A full-screen preview of a comment's image over the page; one at a time.
 */
public class PreviewImageView {
    public static final Companion Companion = new Companion();
    /**
     * Shared by all callers; it is null whenever no preview is open.
     */
    private static PopupWindow window;

    public static class Companion {
        public boolean isShowing() {
            return window != null && window.isShowing();
        }

        public void dismiss() {
            if (window != null) {
                window.dismiss();
                // Clearing the field keeps isShowing false and stops a second dismiss from
                // touching a closed window.
                window = null;
            }
        }

        public void show(Activity activity, List<String> images, View anchor) {
            // A null or empty list shows nothing and leaves any open preview in place.
            if (images == null || images.isEmpty()) return;
            // Closes the previous preview so two popups never stack.
            dismiss();
            ImageView image = new ImageView(activity);
            image.setBackgroundColor(0xFF000000);
            // Only the first URL of the list is shown.
            Glide.with(activity).load(images.get(0)).into(image);
            window = new PopupWindow(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            image.setOnClickListener(v -> dismiss());
            // The anchor only supplies a window token; the popup is centred in that window.
            window.showAtLocation(anchor, android.view.Gravity.CENTER, 0, 0);
        }
    }
}
