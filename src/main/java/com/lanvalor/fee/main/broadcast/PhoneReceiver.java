/*
 * Listens for outgoing-call and phone-state broadcasts, logs the numbers and state it gets, and
 * posts the string event "closeAllCall" on the default RxBus. The event is posted when a call is
 * dialled out or the line goes off-hook. Ringing and idle states are only logged.
 */
package com.lanvalor.fee.main.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import net.util.LogUtil;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

public class PhoneReceiver extends BroadcastReceiver {

    private static final String TAG = "aaaaa " + PhoneReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            String phone = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            // For an outgoing-call broadcast, the result data holds the number as left by earlier
            // receivers of the ordered broadcast, so it can differ from the extra logged above.
            String resultNumber = getResultData();
            LogUtil.debugTag(TAG, "call OUT 1:" + phone);
            LogUtil.debugTag(TAG, "call OUT 2:" + resultNumber);
            RxBus.getDefault().post("closeAllCall");
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String inPhone = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            LogUtil.debugTag(TAG, "call IN 1:" + phoneState);
            LogUtil.debugTag(TAG, "call IN 2:" + inPhone);
            // The branch is chosen from the TelephonyManager's current call state, not from the
            // EXTRA_STATE string, which is only logged.
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil.debugTag(TAG, "**********************监测到电话呼入!!!!*****");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    //挂断
                    LogUtil.debugTag(TAG, "**********************监测到挂断电话!!!!*******************");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //摘机
                    RxBus.getDefault().post("closeAllCall");
                    LogUtil.debugTag(TAG, "**********************监测到接听电话!!!!************");
                    break;
                default:
                    break;
            }
        }
    }
}
