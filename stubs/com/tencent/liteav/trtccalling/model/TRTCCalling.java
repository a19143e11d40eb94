// Stand-in for the TUICalling module's TRTCCalling engine (audio/video calls need a device and
// Tencent's servers): keeps the state of the one call and ends it on hangup or reject. An incoming
// call is delivered through receiveCall, as the IM service pushes it to the app.
package com.tencent.liteav.trtccalling.model;

import android.content.Context;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

public class TRTCCalling {
    private static TRTCCalling instance;
    private boolean inCall;
    private int hangups;

    public static synchronized TRTCCalling sharedInstance(Context context) {
        if (instance == null) instance = new TRTCCalling();
        return instance;
    }

    /** A car owner calls from a gate: the app is told as the IM push tells it. */
    public void receiveCall(CallModel call) {
        RxBus.getDefault().post(call, "receiveMyAPNSCalled");
    }

    public void accept() {
        inCall = true;
    }

    public void hangup() {
        inCall = false;
        hangups++;
    }

    public void reject() {
        inCall = false;
        hangups++;
    }

    public boolean isInCall() {
        return inCall;
    }

    public int getHangupCount() {
        return hangups;
    }
}
