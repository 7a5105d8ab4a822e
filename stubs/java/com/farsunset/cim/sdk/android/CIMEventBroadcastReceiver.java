// Stands in for the CIM push SDK's broadcast receiver (com.farsunset.cim.sdk.android.CIMEventBroadcastReceiver): the app's
// subclass, declared in the manifest, hears what CIMPushManager broadcasts; messages go to onMessageReceived, the rest to the listeners.
package com.farsunset.cim.sdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;

public abstract class CIMEventBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case CIMPushManager.ACTION_MESSAGE_RECEIVED:
                onMessageReceived((Message) intent.getSerializableExtra(Message.class.getName()), intent);
                break;
            case CIMPushManager.ACTION_REPLY_RECEIVED:
                onReplyReceived((ReplyBody) intent.getSerializableExtra(ReplyBody.class.getName()));
                break;
            case CIMPushManager.ACTION_CONNECTION_SUCCESS:
                onConnectFinished(intent.getBooleanExtra("bind", true));
                break;
            case CIMPushManager.ACTION_CONNECTION_CLOSED:
                onConnectionClosed();
                break;
            case CIMPushManager.ACTION_CONNECTION_FAILED:
                onConnectFailed();
                break;
        }
    }

    public abstract void onMessageReceived(Message message, Intent intent);

    public void onReplyReceived(ReplyBody body) {
        CIMListenerManager.notifyOnReplyReceived(body);
    }

    public void onConnectFinished(boolean hasAutoBind) {
        CIMListenerManager.notifyOnConnectFinished(hasAutoBind);
    }

    public void onConnectionClosed() {
        CIMListenerManager.notifyOnConnectionClosed();
    }

    public void onConnectFailed() {
        CIMListenerManager.notifyOnConnectFailed();
    }
}
