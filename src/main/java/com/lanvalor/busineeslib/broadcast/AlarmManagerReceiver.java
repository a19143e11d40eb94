/*
 * Bridges alarm broadcasts to RxBus. onReceive forwards the intent's action string, so subscribers
 * match on the ACTION_ constants below.
 */
package com.lanvalor.busineeslib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

/**
 * Receives the alarms AlarmHelper schedules and posts each alarm's action as an RxBus tag.
 */
public class AlarmManagerReceiver extends BroadcastReceiver {
    public static final String ACTION_FAST_IN_PARK = "com.lanvalor.ydpda.alarm.FAST_IN_PARK";
    public static final String ACTION_NOTIFY = "com.lanvalor.ydpda.alarm.NOTIFY";
    public static final String ACTION_SYNC = "com.lanvalor.ydpda.alarm.SYNC";
    /**
     * Three distinct codes, one for each action constant above.
     */
    public static final int FAST_IN_PARK_CODE = 1001;
    public static final int NOTIFY_CODE = 1002;
    public static final int SYNC_CODE = 1003;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without an action is dropped, rather than posting null to RxBus.
        if (intent.getAction() != null) {
            RxBus.getDefault().post(intent.getAction());
        }
    }
}
