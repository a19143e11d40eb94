// Stand-in for the TUICalling module's TRTCCalling engine (audio/video calls need a device and
// Tencent's servers): keeps the state of the one call and ends it on hangup or reject.
package com.tencent.liteav.trtccalling.model;

import android.content.Context;

public class TRTCCalling {
    private static TRTCCalling instance;
    private boolean inCall;
    private int hangups;

    public static synchronized TRTCCalling sharedInstance(Context context) {
        if (instance == null) instance = new TRTCCalling();
        return instance;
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
