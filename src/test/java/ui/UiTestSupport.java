/*
 * Gives the ui tests a poll bounded at 10 000 ms through core.TestSupport.until, and a TextCard
 * that shows String.valueOf of its item's data, so null data shows as "null".
 */
package ui;

import android.content.Context;
import android.widget.TextView;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;

import java.util.function.BooleanSupplier;

/** Test helpers: a bounded main-looper poll and a plain card that shows its data as text. */
final class UiTestSupport {
    static boolean until(BooleanSupplier done) throws InterruptedException {
        return core.TestSupport.until(10_000, 0, done);
    }

    public static class TextCard extends AbsCardItemView {
        TextView text;

        public TextCard(Context context) {
            super(context);
            // Each card is at least 400 px tall, whatever its text.
            setMinimumHeight(400);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.stateful_empty;
        }

        @Override
        protected void initView() {
            // tv_state from the empty-state layout serves as the card's text.
            text = findViewById(R.id.tv_state);
        }

        @Override
        protected void onBindData(CardItem item) {
            text.setText(String.valueOf(item.getData()));
        }
    }
}
