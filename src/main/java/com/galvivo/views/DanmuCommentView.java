package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The "send a danmu" bar under the player; a tap asks the page to open the danmu input.
 */
public class DanmuCommentView extends TextView {
    public DanmuCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("发个弹幕吧");
        setOnClickListener(v -> org.greenrobot.eventbus.EventBus.getDefault().post(new events.ShowDanmuInputEvent()));
    }

    public void dismissInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void applyTheme() {
        invalidate();
    }
}
