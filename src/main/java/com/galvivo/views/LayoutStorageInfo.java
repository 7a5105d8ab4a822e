/*
 * Reads the free and total bytes of the filesystem that holds the app's files directory, and
 * writes them as one formatted line each time the view is attached.
 */
package com.galvivo.views;

import android.content.Context;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the free and total space of the storage that downloads go to.
 */
public class LayoutStorageInfo extends TextView {

    public LayoutStorageInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Measured once per attach on the main thread, so the numbers are only refreshed when the
        // view is attached again.
        StatFs stat = new StatFs(getContext().getFilesDir().getAbsolutePath());
        setText("可用空间 " + Formatter.formatFileSize(getContext(), stat.getAvailableBytes())
                + " / 共 " + Formatter.formatFileSize(getContext(), stat.getTotalBytes()));
    }
}
