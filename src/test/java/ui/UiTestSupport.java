package ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.aucuvo.wpw.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;

import java.util.function.BooleanSupplier;

/** Test helpers: a bounded main-looper poll and a plain card that shows its data as text. */
final class UiTestSupport {
    static boolean until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    public static class TextCard extends AbsCardItemView {
        TextView text;

        public TextCard(Context context) {
            super(context);
            setMinimumHeight(400);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.stateful_empty;
        }

        @Override
        protected void initView() {
            text = findViewById(R.id.tv_state);
        }

        @Override
        protected void onBindData(CardItem item) {
            text.setText(String.valueOf(item.getData()));
        }
    }
}
