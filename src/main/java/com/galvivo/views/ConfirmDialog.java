/*
 * Builds its whole layout in code as a rounded white card: the title, then the message, then a row
 * that splits its width equally between cancel and confirm. Either button only reports true or
 * false to the listener. Closing the dialog is left to the listener, so with no listener set the
 * buttons do nothing visible.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a message and cancel / confirm buttons; the listener hears which was pressed and
 * dismisses the dialog when it should close.
 */
public class ConfirmDialog extends Dialog {
    /**
     * The setters write into these views after construction, so the text can change while the
     * dialog is shown.
     */
    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelView;
    private final TextView confirmView;
    /**
     * May be null; finish checks it before calling.
     */
    private OnResultListener listener;

    public ConfirmDialog(Context context) {
        super(context);
        // 16dp in pixels, which is 32px at a density of 2.0; the corner radius is half of it,
        // 16px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad / 2f);
        root.setBackground(bg);
        titleView = text(context, 18, Color.BLACK);
        messageView = text(context, 15, Color.DKGRAY);
        // Only vertical padding, which separates the message from the title above and the buttons
        // below.
        messageView.setPadding(0, pad, 0, pad);
        LinearLayout buttons = new LinearLayout(context);
        cancelView = text(context, 16, Color.GRAY);
        cancelView.setText("取消");
        confirmView = text(context, 16, Color.rgb(0xE5, 0x3A, 0x35));
        confirmView.setText("确定");
        // Width 0 with weight 1 on both buttons shares the row evenly; -2 is WRAP_CONTENT for the
        // height.
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(confirmView, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
        // Cancel reports false and confirm reports true.
        cancelView.setOnClickListener(v -> finish(false));
        confirmView.setOnClickListener(v -> finish(true));
    }

    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Does not dismiss the dialog; the listener must call dismiss if it should close.
     */
    private void finish(boolean confirm) {
        if (listener != null) {
            listener.onResult(confirm);
        }
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    /**
     * GONE removes cancel from the layout, so confirm takes the whole row.
     */
    public void setCancelVisible(boolean visible) {
        cancelView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    public interface OnResultListener {
        void onResult(boolean confirm);
    }
}
