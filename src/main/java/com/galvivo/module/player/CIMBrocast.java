/*
 * Logs the extra field of every message received through the CIM SDK broadcast, then reposts the
 * message as a sticky VideoInfoEvent, so subscribers that register later still receive the latest
 * message.
 */
package com.galvivo.module.player;

import android.content.Intent;

import com.farsunset.cim.sdk.android.CIMEventBroadcastReceiver;
import com.farsunset.cim.sdk.android.model.Message;

import logging.Logger;

import playerevent.VideoInfoEvent;

import org.greenrobot.eventbus.EventBus;

public class CIMBrocast extends CIMEventBroadcastReceiver {


    @Override
    public void onMessageReceived(Message message, Intent intent) {
        Logger.i("RoomSocketManager", "CIMBrocast onMessageReceived:" +message.getExtra());

        EventBus.getDefault().postSticky(new VideoInfoEvent(message));
    }
}
