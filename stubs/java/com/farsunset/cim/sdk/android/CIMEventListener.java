// Stands in for the CIM push SDK's listener of connection events, replies and messages (com.farsunset.cim.sdk.android.CIMEventListener).
package com.farsunset.cim.sdk.android;

import android.net.NetworkInfo;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;

public interface CIMEventListener {
    void onMessageReceived(Message message);

    void onReplyReceived(ReplyBody body);

    void onSendFinished(SentBody body);

    void onNetworkChanged(NetworkInfo info);

    void onConnectFinished(boolean hasAutoBind);

    void onConnectionClosed();

    void onConnectFailed();

    /** Listeners with a lower order hear an event first. */
    int getEventDispatchOrder();
}
