/*
 * Delivers main-thread messages to a listener that the handler does not keep alive.
 */
package utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that passes its messages to a listener it holds weakly.
 */
public class MainHandler extends Handler {
    /**
     * A weak reference, so pending messages do not hold the listener, such as a screen, in memory.
     */
    private final WeakReference<MessageListener> listener;

    public MainHandler(MessageListener listener) {
        // Bound to the main looper whatever thread creates it.
        super(Looper.getMainLooper());
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener l = listener.get();
        // Once the listener is collected, messages are dropped silently.
        if (l != null) {
            l.handleMessage(msg);
        }
    }

    public interface MessageListener {
        void handleMessage(Message msg);
    }
}
