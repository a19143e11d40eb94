package com.lanvalor.fee.main.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.NotificationHelper;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

/**
 * Taps on the call notification (BOSS_ACTION_MESSAGE): the call's data goes to the main screen,
 * which opens the call screen again.
 */
public class CallNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type extra reads as 0. Only call notifications are forwarded, and callData is
        // null if that extra is absent.
        if (intent.getIntExtra("type", 0) == NotificationHelper.NOTIFY_ID_CALL) {
            RxBus.getDefault().post(intent.getStringExtra("callData"), "receiveNotiCalled");
        }
    }
}
