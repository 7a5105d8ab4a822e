// Stands in for the CIM push SDK's registry of CIMEventListeners (com.farsunset.cim.sdk.android.CIMListenerManager).
package com.farsunset.cim.sdk.android;

import com.farsunset.cim.sdk.android.model.ReplyBody;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CIMListenerManager {
    private static final List<CIMEventListener> listeners = new ArrayList<>();

    public static synchronized void registerMessageListener(CIMEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listeners.sort(Comparator.comparingInt(CIMEventListener::getEventDispatchOrder));
        }
    }

    public static synchronized void removeMessageListener(CIMEventListener listener) {
        listeners.remove(listener);
    }

    // A copy, so a listener may remove itself while it is told.
    private static synchronized List<CIMEventListener> all() {
        return new ArrayList<>(listeners);
    }

    static void notifyOnConnectFinished(boolean hasAutoBind) {
        for (CIMEventListener l : all()) l.onConnectFinished(hasAutoBind);
    }

    static void notifyOnReplyReceived(ReplyBody body) {
        for (CIMEventListener l : all()) l.onReplyReceived(body);
    }

    static void notifyOnConnectionClosed() {
        for (CIMEventListener l : all()) l.onConnectionClosed();
    }

    static void notifyOnConnectFailed() {
        for (CIMEventListener l : all()) l.onConnectFailed();
    }
}
